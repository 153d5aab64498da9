package com.obvivex.analyticssdk.action;

import okhttp3.HttpUrl;
import provider.SettingBaseUrlProvider;

/**
 * Where the SDK sends its data. The setting app.analytics.url (a system property; by default the
 * back end's setting app.server.url, else this machine) says where the analytics server is
 * reached, so no run calls the address the app names.
 */
public class HttpHelper {
    public static final String SETTING = "app.analytics.url";
    private static final String COLLECT_PATH = "analytics/collect";

    /** The server's host: its looked-up address is cached under this name. */
    public static String host;
    private static HttpUrl server;

    public static void setServerAddress(String serverAddress) {
        // serverAddress is not read; the system property, else the provider's URL, decides. A
        // malformed URL throws here.
        server = HttpUrl.get(System.getProperty(SETTING, new SettingBaseUrlProvider().getBaseUrl()));
        host = server.host();
    }

    /** The URL the upload packs are posted to. */
    public static String getCollectUrl() {
        // Resolved against the server's path: one ending in /api/ gives /api/analytics/collect,
        // one ending in /api gives /analytics/collect. Throws before setServerAddress has run.
        return server.resolve(COLLECT_PATH).toString();
    }
}
