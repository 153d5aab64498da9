package com.mobile.auth.gatewayauth;

/** Stand-in for the one-key-login SDK's page-preload listener. */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
