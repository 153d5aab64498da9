package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Shumei anti-fraud SDK (its server can't be had here): create() gives the
 * registered callback, on the main looper, a device id derived from what it was given (the
 * organization and app id) and the device (its Android id and the app's package name).
 */
public final class SmAntiFraud {
    private static IServerSmidCallback callback;

    private SmAntiFraud() {
    }

    public static synchronized void registerServerIdCallback(IServerSmidCallback callback) {
        SmAntiFraud.callback = callback;
    }

    public static void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = option.organization + "/" + option.appId + "/" + androidId + "/" + context.getPackageName();
        // The same inputs always give the same 32 hex digits. Unlike the SDK, no server is asked,
        // so onError is never called here.
        String deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            IServerSmidCallback target;
            synchronized (SmAntiFraud.class) {
                target = callback;
            }
            if (target != null) {
                target.onSuccess(deviceId);
            }
        });
    }

    /** After this no id is delivered. */
    public static synchronized void destroy() {
        callback = null;
    }

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        /** The key the SDK encrypts its reports with; nothing is reported here. */
        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }
}
