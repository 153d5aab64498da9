/*
 * Starts the SmAntiFraud SDK with fixed options and waits for the server-side device id it
 * reports. The callback is registered before `create` runs, so it is in place when the SDK starts.
 * A non-empty id is handed to `FlutterChannelManager` on the main thread, and then the SDK is
 * destroyed.
 */
package gameplay.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.StringUtils;
import com.ishumei.smantifraud.SmAntiFraud;
import com.calnelor.cloudgame.FlutterChannelManager;

import log.Logger;

public abstract class AntiFraudInitializer {
    public static void init(Context context) {
        // Configure Shumei SDK options
        SmAntiFraud.SmOption options = new SmAntiFraud.SmOption();
        // The organization, app id and public key values are passed to the SDK unchanged.
        options.setOrganization("YOUR_ORGANIZATION");
        options.setAppId("default");
        options.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjIwOTMwMDMzMDI1WhcNNDIwOTI1MDMzMDI1WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCAMh0kAma2koMf4jVanSBtgmiGkZraCwVTxHlIDbn9M1vgsosQY/H/0MtJN7EKW27OHiGWZC6vb6G+YxHUL6LAJi6xrAnN6++G7zctvh5CUDL3Y4vQr4B5VPhC0gdCSdYcvEWtW0lKntiT/Lz/cAf0KzJIuN5DgDXyTByBnjSDa1YsymR5kOjy8cZZxssBIrWIY7UjkBFm/L7NJm3b8O9aP76B47cIeo24qA8rphLWvLYSCxrgnF4zQgcJ1ePbyzsIkLo5Qprom0q5QTyiIKtw7VjDzvUstRCoawqT5bafviuI3HaW4ZUKLASDOABsfKH0yQLCgAaVWO+J5PB0T9FXAgMBAAGjUDBOMB0GA1UdDgQWBBQiYdNy+KizYsq8h7nORDplqUtnZTAfBgNVHSMEGDAWgBQiYdNy+KizYsq8h7nORDplqUtnZTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQAz3UQ8yu47lYHZrvU5T+cGWdnQjeQ2cvnHR1BuLmeuLzVjPsiyo3Z+BNFg0ZhVRSZi3OF9w++cGXYL/0QDEjh1NVNfdiFNeGSdxy3qLP4s36W9gfBbPQrPZZ5BDTEqxWSQl4Q6kfeolKaOiLnZhxIGc1Uu/NMyMJKpJxwt4XOLh+ZmO7G6BpjZmC2PcKoiAtB35WMB1SOuInMvVwaa2qCZF4XID7+5tg+PAYpJWeQ8kBZP+8mRQSNO4im7yMqrEvKNNSCKKeCmMueYIQG4nHA2GcDEY7LGS7RxtlzQhm5n/PZM8UlUUH5weCfVUA5ffob03ISyWM6E9Fj14J4f42Lh");
        SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onError(int i) {
            }

            @Override
            public void onSuccess(String s) {
                Logger.i("shumei", "boxid：" + s);
                // An empty or null id is skipped, so the SDK is not destroyed and can report
                // again.
                if (!StringUtils.isEmpty(s)) {
                    // Posting to the main looper makes the channel send run on the main thread,
                    // whatever thread the callback arrives on.
                    new Handler(Looper.getMainLooper()).post(() -> reportDeviceId(s));
                    // This runs right after the post, so the SDK is torn down before the queued
                    // report has run.
                    SmAntiFraud.destroy();
                }
            }

            private void reportDeviceId(String fingerprint) {
                FlutterChannelManager.INSTANCE.sendSmDeviceId(fingerprint);
            }
        });
        SmAntiFraud.create(context, options);
    }
}
