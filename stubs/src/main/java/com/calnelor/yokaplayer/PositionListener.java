package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's user-inactivity listener (see YokaCapturePlayer): called once
 * per check interval without input, with the number of such intervals in a row.
 */
public interface PositionListener {
    void onPosition(long count);
}
