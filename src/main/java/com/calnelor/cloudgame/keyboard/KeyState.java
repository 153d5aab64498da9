/*
 * Key states, each marked with whether the key counts as down, where only NORMAL is up.
 */
package com.calnelor.cloudgame.keyboard;

/**
 * 状态
 */
public enum KeyState {
    NORMAL(false), PRESS(true), PRESS_AGAIN(true), PRESS_LONG(true), SELECTED(true);
    boolean isDown;

    KeyState(boolean isDown) {
        this.isDown = isDown;
    }

    /**
     * 普通和按下 切换
     */
    public KeyState switchStateTo2() {
        // NORMAL goes to PRESS, and any other state returns to NORMAL.
        switch (this) {
            case NORMAL: {
                return PRESS;
            }
            default: {
                return NORMAL;
            }
        }
    }

    /**
     * 普通,按下,选中 切换
     */
    public KeyState switchStateTo3() {
        // SELECTED goes to PRESS_AGAIN and NORMAL to PRESS, while PRESS, PRESS_AGAIN or PRESS_LONG
        // go back to NORMAL.
        switch (this) {
            case NORMAL: {
                return PRESS;
            }
            case SELECTED: {
                return PRESS_AGAIN;
            }
            default: {
                return NORMAL;
            }
        }
    }
}
