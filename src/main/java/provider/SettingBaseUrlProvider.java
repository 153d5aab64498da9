package provider;

/**
 * Base URL from the setting app.server.url (a system property); by default the back end on this machine.
 */
public class SettingBaseUrlProvider implements BaseUrlProvider {

    public static final String KEY = "app.server.url";
    /**
     * Port 18930 on the loopback address, so it is only reachable when the back end runs on the
     * same device.
     */
    public static final String DEFAULT_URL = "http://127.0.0.1:18930/";

    @Override
    public String getBaseUrl() {
        return System.getProperty(KEY, DEFAULT_URL);
    }
}
