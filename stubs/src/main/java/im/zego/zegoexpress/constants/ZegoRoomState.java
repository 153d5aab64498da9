package im.zego.zegoexpress.constants;

/**
 * Stand-in for the Zego Express SDK's room connection state (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public enum ZegoRoomState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
