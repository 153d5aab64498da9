package com.obvivex.analyticssdk;

/** Receives the SDK's device id. */
public interface ObtainDeviceidCallback {
    void onReceived(String deviceId);
}
