/*
 * Describes one virtual key by its name, shown label, key code, width in the keyboard and whether
 * it toggles.
 */
package com.calnelor.cloudgame.keyboard;

public class KeyCodeBean {
    public boolean toggle;// Ctrl,shift,个,高位,底位等

    public String label; // 按键文字

    public String keyName;// 按键名

    public int keyCode; // 该按键对应的键码

    public int width; // 该键在键盘中的宽

    /**
     * Uses the key name as the label, and toggle stays false unless the five-argument constructor
     * is used.
     */
    public KeyCodeBean(String keyName,int keyCode, int width) {
        this.keyName = keyName;
        this.keyCode = keyCode;
        this.width = width;
        label = keyName;
    }

    public KeyCodeBean(String keyName,int keyCode, int width,String label) {
        this.keyName = keyName;
        this.keyCode = keyCode;
        this.width = width;
        this.label = label;
    }

    public KeyCodeBean(String keyName,int keyCode, int width,String label,boolean toggle) {
        this.keyName = keyName;
        this.keyCode = keyCode;
        this.width = width;
        this.label = label;
        this.toggle = toggle;
    }

    public String getLabel() {
        return label;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getWidth() {
        return width;
    }

    /**
     * isShift, isCtrl and isCaps compare the exact, case-sensitive key name and throw if keyName
     * is null.
     */
    public boolean isShift() {
        return getKeyName().equals("Shift");
    }

    public boolean isCtrl() {
        return getKeyName().equals("Ctrl");
    }

    public boolean isCaps() {
        return getKeyName().equals("Caps");
    }

    public boolean isToggle() {
        return toggle;
    }

    public String getKeyName() {
        return keyName;
    }
}
