package com.calnelor.cloudgame.bean;

/**
 * Resolution and frame rate sent over the control socket (action 4).
 */
public class ResolutionBean {
    private int width;
    private int height;
    private int fps;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }
}
