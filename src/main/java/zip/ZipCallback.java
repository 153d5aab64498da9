package zip;

/**
 * Progress of a ZipManager.zip call.
 */
public interface ZipCallback {
    void onStart();

    /**
     * @param progress percent of the files written so far
     */
    void onProgress(int progress);

    /**
     * Called exactly once per zip call, even when nothing was written. outPath is the requested
     * destination whether or not the zip succeeded.
     */
    void onFinish(boolean isSucceed, String outPath);
}
