package com.calnelor.cloudgame.bean;

/**
 * Data of the control socket's reply 1001: whether the requested resolution was applied.
 */
public class MonitorRes {
    private boolean res;

    public boolean isRes() {
        return res;
    }
}
