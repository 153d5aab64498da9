package com.calnelor.cloudgame.bean;

/**
 * A tip the server shows on entering a game; an id above 0 means there is one.
 */
public class TipRes {
    private int id;

    public int getId() {
        return id;
    }
}
