package config;

/** The WeChat app id from the setting app.wx.appid (a system property); by default a placeholder id. */
public class SettingWxConfigProvider implements WxConfigProvider {

    public static final String KEY = "app.wx.appid";
    public static final String DEFAULT_APP_ID = "wx_app_id_not_set";

    @Override
    public String getWxAppId() {
        // The placeholder is returned whenever the property is unset, so the result is never null.
        return System.getProperty(KEY, DEFAULT_APP_ID);
    }
}
