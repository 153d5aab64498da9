package com.obvivex.analyticssdk;

/**
 * The app's environment label (test or production) given to BaseSdk.init; when set, it is
 * reported in place of the app's version.
 */
public class AppEnv {
    /**
     * One shared instance; its fields are plain, with no locking.
     */
    private static final AppEnv instance = new AppEnv();

    private boolean modified;
    /**
     * Null until set.
     */
    private String appEnvValue;

    public static AppEnv getInstance() {
        return instance;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getAppEnvValue() {
        return appEnvValue;
    }

    public void setAppEnvValue(String appEnvValue) {
        this.appEnvValue = appEnvValue;
    }
}
