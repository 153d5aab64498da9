package utils;

import java.util.Locale;

/**
 * Formats a duration given in milliseconds.
 */
public class TimeFormatUtils {

    /**
     * HH:mm:ss, e.g. 3725000 ms is "01:02:05".
     */
    public static String formatTime(long millis) {
        // Negative durations show as 00:00:00, and any part below a second is dropped, so 999 ms
        // is "00:00:00". Hours are not capped, so 100 hours prints as "100:00:00".
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * mm:ss, e.g. 65000 ms is "01:05".
     */
    public static String formatMMSS(int millis) {
        // Minutes do not wrap into hours, so 3725000 ms is "62:05".
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
