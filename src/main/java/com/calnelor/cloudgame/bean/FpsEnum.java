/*
 * Frame-rate choices in which each constant holds its fps value, a "&r=N" query fragment, a
 * monitor rate and a two-element int range, all fixed at construction.
 */
package com.calnelor.cloudgame.bean;

public enum FpsEnum {
    /**
     * link 为帧率参数字符串
     */
    F0(0, "&r=30", 60, new int[]{0, 200}),
    /**
     * F0 shares F30's link, monitor and range, so a value of 0 yields the same "&r=30" fragment.
     */
    F30(30, "&r=30", 60, new int[]{0, 200}),
    F60(60, "&r=60", 60, new int[]{0, 200}),
    /**
     * From 90 up, the range starts 10 below the rate, for example 144 − 10 = 134; lower rates
     * start at 0.
     */
    F90(90, "&r=90", 90, new int[]{80, 200}),
    F120(120, "&r=120", 120, new int[]{110, 200}),
    F144(144, "&r=144", 144, new int[]{134, 200});

    private int value;
    private String link;
    private int monitor;
    private int[] phoneFloat;

    FpsEnum(int value, String link, int monitor, int[] phoneFloat) {
        this.value = value;
        this.link = link;
        this.monitor = monitor;
        this.phoneFloat = phoneFloat;
    }

    public String getLink() {
        return link;
    }

    public int getMonitor() {
        return monitor;
    }

    /**
     * Returns the constant's own array, so writing into it changes that constant for every caller.
     */
    public int[] getPhoneFloat() {
        return phoneFloat;
    }

    public int getValue() {
        return value;
    }
}
