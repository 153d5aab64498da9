package log;

import android.util.Log;

/**
 * The app's logcat logger: debug and info lines with a tag (or the default tag), warnings, and
 * caught exceptions with their stack trace.
 */
public class Logger {

    public static final String TAG = "CloudGame";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * This does the same as d(tag, msg).
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // The throwable's toString is the message, and Log.e adds the stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }
}
