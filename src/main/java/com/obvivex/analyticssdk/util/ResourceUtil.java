package com.obvivex.analyticssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences (permission prompts, first launch, daily report, looked-up server address). */
public class ResourceUtil {
    private static final String PREFS = "obvivex_analytics";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. Every SDK key shares this one file, so key
        // names must not collide.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getIntPreferences(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveIntPreferences(Context context, String key, int value) {
        // apply writes to disk in the background, but the new value can be read back at once.
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Null when nothing is stored under the key. */
    public static String getStringPreferences(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        // Storing null removes the key, so the next read returns null.
        prefs(context).edit().putString(key, value).apply();
    }
}
