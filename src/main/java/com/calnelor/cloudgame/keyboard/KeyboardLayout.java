/*
 * Virtual keyboard layouts, where changeKeyboard turns FULL into BOTH_HAND_ABC and turns any
 * two-handed layout back into FULL.
 */
package com.calnelor.cloudgame.keyboard;

/**
 * 虚拟键盘类型
 */
public enum KeyboardLayout {
    FULL, BOTH_HAND_ABC, BOTH_HAND_SYMOL, BOTH_HAND_F1_F12;

    public KeyboardLayout changeKeyboard() {
        switch (this) {
            case FULL: {
                return BOTH_HAND_ABC;
            }
            default: {
                return FULL;
            }
        }
    }
}
