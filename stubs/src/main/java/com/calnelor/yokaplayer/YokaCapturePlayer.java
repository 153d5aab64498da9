package com.calnelor.yokaplayer;

/**
 * Stand-in for the native cloud-game stream player (renderer and game-server session), which can't
 * be had here. init only records the log file the native side would write to.
 */
public class YokaCapturePlayer {
    private static boolean initialized;
    private static String logPath;

    public static void init(String logFile) {
        initialized = true;
        logPath = logFile;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getLogPath() {
        return logPath;
    }
}
