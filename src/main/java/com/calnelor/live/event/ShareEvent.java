/*
 * Event that carries a share target string, such as one of the four constants, together with the
 * name and id of the game being shared.
 */
package com.calnelor.live.event;

public class ShareEvent {

    public static final String PYQ = "pyq";
    public static final String WECHAT = "wechat";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";

    public String type;
    public String gameName;
    public int gameId;

    public ShareEvent(String type,String gameName,int gameId) {
        this.type = type;
        this.gameName = gameName;
        this.gameId = gameId;
    }
}
