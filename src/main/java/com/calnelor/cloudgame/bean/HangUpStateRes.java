/*
 * Holds the reported hang-up state: remaining time, total time and an auto flag, which isAuto
 * overrides when the total time is missing.
 */
package com.calnelor.cloudgame.bean;

public class HangUpStateRes {

    //挂机剩余时间
    private int remaining_time;

    //挂机总时间
    private int time;

    public HangUpStateRes(int remaining_time, int time, boolean auto) {
        this.remaining_time = remaining_time;
        this.time = time;
        this.auto = auto;
    }

    /**
     * Read by isAuto only while time is positive.
     */
    private boolean auto;

    public int getRemaining_time() {
        return remaining_time;
    }

    public int getTime() {
        return time;
    }

    /**
     * Any time of zero or less reports true whatever auto holds. For example, time 0 with auto
     * false gives true, so a bean from the no-argument constructor is auto.
     */
    public boolean isAuto() {
        if (time<=0) {
            return true;
        }
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setRemaining_time(int remaining_time) {
        this.remaining_time = remaining_time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public HangUpStateRes() {
    }
}
