package app.config.input;

/**
 * Callbacks for stream state and playback metric changes.
 */
public interface StreamEventListener {
    void onStreamError();

    void onStreamStarted();

    void onStreamStopped();

    void onStreamResumed();

    void onFrameRateChanged(int fps);

    void onBitrateChanged(int bps);

    void onResolutionChanged(int resolution);

    void onMuteChanged(boolean mute);

    void onTimestampChanged(long time);

    void onScaleChanged(float scale);

    void onBufferChanged(int buffer);

    /**
     * The user confirmed leaving the cloud PC: the stream stops for good.
     */
    void hideStream();
}
