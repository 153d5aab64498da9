package im.zego.zegoexpress.entity;

/**
 * Stand-in for the Zego Express SDK's room login settings (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoRoomConfig {
    public String token = "";
    /** Whether this user is told of other users coming and going. */
    public boolean isUserStatusNotify;
}
