package im.zego.zegoexpress.entity;

/**
 * Stand-in for the Zego Express SDK's received room broadcast message (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoBroadcastMessageInfo {
    public String message;
    public long messageID;
    public long sendTime;
    public ZegoUser fromUser;

    public ZegoBroadcastMessageInfo(String message, long messageID, long sendTime, ZegoUser fromUser) {
        this.message = message;
        this.messageID = messageID;
        this.sendTime = sendTime;
        this.fromUser = fromUser;
    }
}
