package com.obvivex.analyticssdk.entry;

/** The SDK's debug switch (more log lines). */
public class BaseConfig {
    /**
     * Off by default; static and shared by the whole process.
     */
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        BaseConfig.debug = debug;
    }
}
