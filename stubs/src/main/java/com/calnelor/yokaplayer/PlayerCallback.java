package com.calnelor.yokaplayer;

import org.json.JSONObject;

import com.calnelor.yokaplayer.video.VideoStats;

/**
 * Stand-in for the stream player's main listener (YokaCapturePlayer.setYokaPlayerListener). All
 * callbacks arrive on the main looper.
 */
public interface PlayerCallback {
    /** Session status: connecting, handshake, first frame, or an error. */
    void onPlayStatus(PlayerStatus status, PlayerUserInfo info);

    /** Current end-to-end delay in ms, once per report period. */
    void onProgress(int delayMs);

    /** Time played in ms and the session state, once per report period. */
    void onPlayProgress(long playTimeMs, PlayerState state);

    void onVideoStats(VideoStats stats);

    /** Current, average and minimum delay in ms, once per report period. */
    void onNetworkSample(long delayMs, int averageDelayMs, int minDelayMs);

    /** A statistics report (JSON with "ReportType" and "ReportData"), while stats are enabled. */
    void onStatisticsMessage(StatusType type, JSONObject report);

    /** Gamepad rumble from the remote game: motor, frequency, period. */
    void onFrameSize(int type, int frequence, int periodic);

    /** The remote machine asks for (down) or releases a keyboard. */
    void onKeyboardEvent(ValueKind kind, boolean down);

    /** Input devices the remote machine reports, under a key. */
    void onDeviceList(long key, String[] devices);

    /** The remote side lost the mouse; the host should capture the pointer again. */
    void restorePointerCapture();

    /** Size of the decoded video. */
    default void onVideoSizeChanged(int width, int height) {
    }
}
