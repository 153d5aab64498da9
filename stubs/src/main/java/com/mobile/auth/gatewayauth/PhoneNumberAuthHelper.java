package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the one-key-login SDK (sign-in through the carrier's gateway, which can't be had
 * here): the environment check, the page preload and the token request all report, on the main
 * looper, that the service is not available, so the app takes its other login path. The page is
 * never opened and no token is ever given.
 */
public class PhoneNumberAuthHelper {
    /** The SDK's code for "the environment does not support one-key login". */
    public static final String CODE_UNAVAILABLE = "600008";

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private AuthUIConfig authUIConfig;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** The app's key for the service; nothing checks it here. */
    public void setAuthSDKInfo(String info) {
    }

    /**
     * The type is ignored and every check fails, whereas the SDK checks whether the device's
     * carrier network allows one-key login.
     */
    public void checkEnvAvailable(int type) {
        reportUnavailable();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        post(() -> listener.onTokenFailed("", unavailable()));
    }

    public void getLoginToken(Context context, int timeout) {
        reportUnavailable();
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    // The page is never open here: closing, loading and page options have nothing to act on.
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void userControlAuthPageCancel() {
    }

    public void prohibitUseUtdid() {
    }

    public void setAuthPageUseDayLight(boolean useDayLight) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    private void reportUnavailable() {
        post(() -> {
            TokenResultListener target = listener;
            if (target != null) {
                target.onTokenFailed(unavailable());
            }
        });
    }

    private static String unavailable() {
        try {
            return new JSONObject().put("code", CODE_UNAVAILABLE)
                    .put("msg", "one-key login is not available here").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
