package com.mobile.auth.gatewayauth;

/** Stand-in for the one-key-login SDK's result listener; each result is a TokenRet JSON string. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
