/*
 * Holds a single refresh_rate integer, set by the constructor and changeable through its setter.
 */
package com.calnelor.cloudgame.bean;

public class RefreshRateBean {

    private int refresh_rate;

    public RefreshRateBean(int refresh_rate) {
        this.refresh_rate = refresh_rate;
    }

    public int getRefresh_rate() {
        return refresh_rate;
    }

    public void setRefresh_rate(int refresh_rate) {
        this.refresh_rate = refresh_rate;
    }
}
