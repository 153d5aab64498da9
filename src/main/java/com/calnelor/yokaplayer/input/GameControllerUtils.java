/*
 * Asks native code to classify a game controller from its name, USB vendor and product ids, axis,
 * button and hat counts and trigger value, then maps the integer result through KeyState.valueOf.
 */
package com.calnelor.yokaplayer.input;

import gamepad.KeyState;

public class GameControllerUtils {

    private static native int _getGameControllerType(String controllerName, int VID, int PID, int axesCount, int buttonCount, int hatsCount, int canHasTrigger);

    public static KeyState getGameControllerType(String controllerName, int VID, int PID, int axesCount, int buttonCount, int hatsCount, int canHasTrigger) {
        int result = _getGameControllerType(controllerName,VID,PID,axesCount,buttonCount,hatsCount,canHasTrigger);
        return KeyState.valueOf(result);
    }
}
