package com.mobile.auth.gatewayauth;

/** Stand-in for the one-key-login SDK's log switch: there is no SDK log here. */
public class PnsReporter {
    PnsReporter() {
    }

    public void setLoggerEnable(boolean enable) {
    }
}
