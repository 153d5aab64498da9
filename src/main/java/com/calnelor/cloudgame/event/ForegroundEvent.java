/*
 * Event payload carrying a foreground flag that defaults to true.
 */
package com.calnelor.cloudgame.event;

public class ForegroundEvent {

    // 是否在前台
    public boolean mForeground = true;
}
