package com.obvivex.analyticssdk.action;

import okhttp3.HttpUrl;

/**
 * Where the SDK sends its data. The setting app.analytics.url (a system property; by default the
 * back end's setting app.server.url, else this machine) says where the analytics server is
 * reached, so no run calls the address the app names.
 */
public class HttpHelper {
    public static final String SETTING = "app.analytics.url";
    private static final String BACK_END_SETTING = "app.server.url";
    private static final String DEFAULT_URL = "http://127.0.0.1:18930/";
    private static final String COLLECT_PATH = "analytics/collect";

    /** The server's host: its looked-up address is cached under this name. */
    public static String host;
    private static HttpUrl server;

    public static void setServerAddress(String serverAddress) {
        server = HttpUrl.get(System.getProperty(SETTING, System.getProperty(BACK_END_SETTING, DEFAULT_URL)));
        host = server.host();
    }

    /** The URL the upload packs are posted to. */
    public static String getCollectUrl() {
        return server.resolve(COLLECT_PATH).toString();
    }
}
