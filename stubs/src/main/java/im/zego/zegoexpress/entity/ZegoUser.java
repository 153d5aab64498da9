package im.zego.zegoexpress.entity;

/**
 * Stand-in for the Zego Express SDK's room user (see im.zego.zegoexpress.ZegoExpressEngine).
 */
public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    @Override
    public String toString() {
        return userID + "(" + userName + ")";
    }
}
