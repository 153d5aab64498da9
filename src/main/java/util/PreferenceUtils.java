/*
 * Keeps the app's settings in one private SharedPreferences file, read and written through static
 * typed getters and setters. saveObject and getObject store a Java-serialized object as Base64
 * text through putString and getString. Each call looks the file up again through the application
 * context, so any Context will do and none is held. Writes use apply: the new value is visible to
 * readers at once, and it reaches disk in the background with no error reported.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's key-value settings. Every caller reads and writes the same preferences file, so a value
 * stored by one screen (user_id, user_token, t_id, LAST_CONNECT_TYPE ...) is seen by all the others.
 */
public class PreferenceUtils {

    public static final String FILE_NAME = "cloud_game_prefs";

    public static SharedPreferences getPreferences(Context context) {
        // Going through the application context opens the same file whatever Context is passed;
        // MODE_PRIVATE keeps it to this app.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns at once, so a getString straight after this sees the value even before it
        // is on disk.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Stores a Serializable object as Base64 text under the key.
     */
    public static void saveObject(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object stream buffers what it writes, and close flushes it into bytes; reading
            // toByteArray before the close could miss data.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes it with the same flag.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A value that is not Serializable fails here; nothing is stored, and any earlier
            // value under the key stays.
            e.printStackTrace();
        }
    }

    /**
     * The object stored by saveObject, or null when there is none or it can't be read back.
     */
    public static Object getObject(Context context, String key) {
        // The null default is how an absent key is told apart from a stored one.
        String text = getString(context, key, null);
        if (text == null) {
            return null;
        }
        try {
            // Text under this key that saveObject did not write fails either the Base64 decode or
            // the stream header check, and the catch below turns that into null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closes the stream even when readObject throws, for example when the stored class
                // can no longer be loaded.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
