package im.zego.zegoexpress.callback;

/**
 * Stand-in for the Zego Express SDK's broadcast-message result callback (see ZegoExpressEngine).
 */
public interface IZegoIMSendBroadcastMessageCallback {
    void onIMSendBroadcastMessageResult(int errorCode, long messageID);
}
