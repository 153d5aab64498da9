package gamepad;

/**
 * Stand-in for the stream player's gamepad type (see com.calnelor.yokaplayer.YokaCapturePlayer
 * .sendControllerInput).
 */
public enum GamepadType {
    X360
}
