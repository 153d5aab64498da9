/*
 * Event whose single flag tells whether a Steam account is present after a change.
 */
package com.calnelor.live.event;

/**
 * Steam账号有变化
 */
public class SteamAccountChangeEvent {
    public boolean isHasSteamAccout;

    public SteamAccountChangeEvent(boolean isHasSteamAccout) {
        this.isHasSteamAccout = isHasSteamAccout;

    }


}
