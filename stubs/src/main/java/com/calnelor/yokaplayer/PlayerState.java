package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's session state (see YokaCapturePlayer).
 */
public enum PlayerState {
    IDLE,
    CONNECTING,
    CONNECTED,
    PLAYING,
    ERROR,
    STOPPED
}
