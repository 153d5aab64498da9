package im.zego.zegoexpress.entity;

/**
 * Stand-in for the Zego Express SDK's published stream in a room (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoStream {
    public ZegoUser user;
    public String streamID;
    public String extraInfo = "";

    public ZegoStream(ZegoUser user, String streamID) {
        this.user = user;
        this.streamID = streamID;
    }
}
