package im.zego.zegoexpress.constants;

/**
 * Stand-in for the Zego Express SDK's room user/stream update kind (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public enum ZegoUpdateType {
    ADD,
    DELETE
}
