package provider;

/**
 * The live-room SDK's app id from the setting app.zego.appid (a system property), 1 unless set.
 */
public class SettingAppIdProvider implements AppIdProvider {

    public static final String KEY = "app.zego.appid";

    @Override
    public long getId() {
        // A property value that is not a whole number throws NumberFormatException here.
        return Long.parseLong(System.getProperty(KEY, "1"));
    }
}
