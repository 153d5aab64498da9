package com.calnelor.cloudgame.bean;

/**
 * A hang-up duration on offer: its length in seconds and its label.
 */
public class TimeBean {
    private int second;
    private String name;

    /**
     * No range check: second is stored as given, in seconds.
     */
    public TimeBean(int second, String name) {
        this.second = second;
        this.name = name;
    }

    public int getSecond() {
        return second;
    }

    public String getName() {
        return name;
    }
}
