package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's kind of remote text field that asks for a keyboard (see
 * YokaCapturePlayer.simulateKeyboardRequest).
 */
public enum ValueKind {
    TEXT,
    NUMBER,
    PASSWORD
}
