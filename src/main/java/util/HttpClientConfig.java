package util;

import okhttp3.OkHttpClient;

/**
 * Build-specific settings for HttpManager's client, applied after its own; this build adds none.
 */
public final class HttpClientConfig {

    private HttpClientConfig() {
    }

    /**
     * Empty, so the builder stays exactly as HttpManager set it up.
     */
    public static void apply(OkHttpClient.Builder builder) {
    }
}
