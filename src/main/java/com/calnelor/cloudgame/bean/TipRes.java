package com.calnelor.cloudgame.bean;

/**
 * A tip the server shows on entering a game; an id above 0 means there is one.
 */
public class TipRes {
    /**
     * There are no setters; an id of 0 or below means no tip to show.
     */
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
