package im.zego.zegoexpress.callback;

/**
 * Stand-in for the Zego Express SDK's engine-destroyed callback (see ZegoExpressEngine).
 */
public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
