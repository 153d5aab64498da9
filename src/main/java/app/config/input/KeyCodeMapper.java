/*
 * Converts Android key events to the numeric key codes used by the stream and returns 0 for keys
 * that have none. Letters, top-row digits and F-keys are converted with a fixed offset over their
 * contiguous KeyEvent ranges. Numpad digits are first mapped to the matching top-row keycodes
 * through keyCodeMap, so both give the same code. All other keys go through an explicit switch.
 * isSystemKey separately picks out the back and volume keys.
 */
package app.config.input;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

import log.Logger;

public abstract class KeyCodeMapper {
    //小键盘数字键对应的数字序号
    public static final Map keyCodeMap = new HashMap() {
        {
            this.put(145, 8);
            this.put(146, 9);
            this.put(147, 10);
            this.put(148, 11);
            this.put(149, 12);
            this.put(150, 13);
            this.put(151, 14);
            this.put(152, 15);
            this.put(153, 16);
        }
    };

    public KeyCodeMapper() {
    }

    //Android按键码转换为扫描码，无对应时返回0
    public static int toScanCode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyIndex;
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // KEYCODE_A (29) gives 4 and KEYCODE_Z (54) gives 29.
            keyIndex = keyCode - 25;
        } else if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_1 (8) gives 30 and KEYCODE_9 (16) gives 38; KEYCODE_0 is handled in the
            // switch and returns 39, the next value.
            keyIndex = keyCode + 22;
        } else if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12) {
            // KEYCODE_F1 (131) gives 58 and KEYCODE_F12 (142) gives 69.
            keyIndex = keyCode - 73;
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_1 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            // With Num Lock off, numpad digits produce no key at all rather than being treated as
            // navigation keys.
            if (!event.isNumLockOn()) {
                return 0;
            }

            // NUMPAD_5 (149) maps to 12 and then gives 34, the same code KEYCODE_5 gets from the
            // top-row branch.
            keyIndex = getMappedCode(keyCode);
            keyIndex += 22;
            // Logs every numpad digit that is converted.
            Logger.debug("GamePlayActivity", "scanCode--->" + keyIndex);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                    // Some keys share codes with their top-row twins: KEYCODE_0 and NUMPAD_0 give
                    // 39, ENTER and NUMPAD_ENTER give 88, PERIOD and NUMPAD_DOT give 55.
                    return 39;
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    return 88;
                case KeyEvent.KEYCODE_DPAD_UP:
                    return 82;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return 81;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return 80;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return 79;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    return 74;
                case KeyEvent.KEYCODE_PAGE_UP:
                    return 75;
                case KeyEvent.KEYCODE_DEL:
                    return 42;
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    return 76;
                case KeyEvent.KEYCODE_MOVE_END:
                    return 77;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    return 78;
                case KeyEvent.KEYCODE_NUM_LOCK:
                    return 83;
                case KeyEvent.KEYCODE_NUMPAD_0:
                    // NUMPAD_0 follows the same Num Lock rule as the other numpad digits.
                    return event.isNumLockOn() ? 39 : 0;
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                    return 55;
                case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                    return 84;
                case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                    return 85;
                case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                    return 86;
                case KeyEvent.KEYCODE_NUMPAD_ADD:
                    return 87;
                case KeyEvent.KEYCODE_SEMICOLON:
                    return 51;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    return 225;
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    return 229;
                case KeyEvent.KEYCODE_TAB:
                    return 43;
                case KeyEvent.KEYCODE_SPACE:
                    return 44;
                case KeyEvent.KEYCODE_CTRL_LEFT:
                    return 224;
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    return 228;
                case KeyEvent.KEYCODE_ALT_LEFT:
                    return 226;
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    return 230;
                case KeyEvent.KEYCODE_MINUS:
                    return 45;
                case KeyEvent.KEYCODE_EQUALS:
                    return 46;
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                    return 47;
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                    return 48;
                case KeyEvent.KEYCODE_BACKSLASH:
                    return 49;
                case KeyEvent.KEYCODE_ESCAPE:
                    return 41;
                case KeyEvent.KEYCODE_ENTER:
                    return 88;
                case KeyEvent.KEYCODE_APOSTROPHE:
                    return 52;
                case KeyEvent.KEYCODE_GRAVE:
                    return 53;
                case KeyEvent.KEYCODE_COMMA:
                    return 54;
                case KeyEvent.KEYCODE_PERIOD:
                    return 55;
                case KeyEvent.KEYCODE_SLASH:
                    return 56;
                case KeyEvent.KEYCODE_AT:
                    return 206;
                case KeyEvent.KEYCODE_CAPS_LOCK:
                    return 57;
                case KeyEvent.KEYCODE_SCROLL_LOCK:
                    return 71;
                case KeyEvent.KEYCODE_BREAK:
                    return 72;
                case KeyEvent.KEYCODE_INSERT:
                    return 73;
                default:
                    // An unlisted key gives 0, the same result as a numpad digit with Num Lock
                    // off.
                    return 0;
            }
        }

        return keyIndex;
    }

    public static boolean isSystemKey(int keyCode) {
        // True only for BACK, VOLUME_DOWN and VOLUME_UP.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
    }

    public static int getMappedCode(int keyCode) {
        Map map = keyCodeMap;
        // The int key is boxed to Integer, so it matches the boxed keys stored in keyCodeMap; any
        // keycode outside 145 to 153 returns 0.
        if (map.containsKey(keyCode)) {
            return (Integer) map.get(keyCode);
        } else {
            return 0;
        }
    }
}
