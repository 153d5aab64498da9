package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's session status (see YokaCapturePlayer). The code is what the
 * play screen forwards to Flutter; errors are negative.
 */
public enum PlayerStatus {
    START(0),
    HANDSHAKE_SUCCESS(1),
    RECV_FIRST_IDR(2),
    UNKNOW_ERROR(-1),
    CONNECT_FAILED(-2),
    PARAM_ERROR(-3),
    NETWORK_ERROR(-4),
    DECODER_ERROR(-5),
    ICE_FAILURE(-6),
    UDP_FLOW_LIMIT(-7);

    public final int statusCode;

    PlayerStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isError() {
        return statusCode < 0;
    }
}
