package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's clipboard listener (YokaCapturePlayer.setYokaClipListener):
 * text copied on the remote machine.
 */
public interface PlayerEventListener {
    void onMessage(String text);
}
