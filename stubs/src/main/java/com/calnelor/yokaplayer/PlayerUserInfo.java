package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's status detail (see YokaCapturePlayer): a readable description.
 */
public class PlayerUserInfo {
    public final String desc;

    public PlayerUserInfo(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}
