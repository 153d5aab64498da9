/*
 * Every call only stores its arguments in static fields for the getters to return. Unlike Bugly,
 * initCrashReport installs no uncaught-exception handler, so a crash goes to whatever handler was
 * already set.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bugly crash reporter (the served one reports to its own servers as it starts):
 * it records what the app gave it and sends nothing.
 */
public final class CrashReport {
    private static final Map<String, String> userData = new HashMap<>();
    private static String appId;
    private static boolean debug;
    private static UserStrategy strategy;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug,
                                                    UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        CrashReport.strategy = strategy;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized String getUserData(Context context, String key) {
        return userData.get(key);
    }

    /** The app id given to initCrashReport, or null before it. */
    public static synchronized String getAppID() {
        return appId;
    }

    public static synchronized boolean isDebug() {
        return debug;
    }

    public static synchronized UserStrategy getUserStrategy() {
        return strategy;
    }

    public static class UserStrategy {
        private String appVersion;
        private String appPackageName;
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }
}
