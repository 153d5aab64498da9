/*
 * Keeps Bitmap objects in one process-wide cache, keyed by an int controller id. Callers put,
 * fetch and remove entries by that id.
 */
package app.config.input;

import android.graphics.Bitmap;

import java.util.HashMap;

import log.Logger;

public class BitmapCache {
    public static volatile BitmapCache instance;
    public HashMap bitmaps = new HashMap();

    /**
     * Creates the instance lazily. The volatile field lets the unlocked first check see a fully
     * built object, and the second check inside the lock stops two racing threads from each
     * creating one.
     */
    public static BitmapCache getInstance() {
        if (null == instance) {
            synchronized (BitmapCache.class) {
                if (null == instance) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    /**
     * Logs every request. An id with no stored entry is simply a no-op.
     */
    public void removeBitmap(int controllerId) {
        Logger.d("key_preview", "remove cache controllerId--->" + controllerId);
        if (this.bitmaps.containsKey(controllerId)) {
            this.bitmaps.remove(controllerId);
        }
    }

    public void putBitmap(int controllerId, Bitmap bitmap) {
        this.bitmaps.put(controllerId, bitmap);
    }

    /**
     * Returns null when nothing is stored under the id. The int is boxed to the same Integer key
     * that putBitmap stored it under.
     */
    public Bitmap getBitmap(int controllerId) {
        if (this.bitmaps.containsKey(controllerId)) {
            return (Bitmap) this.bitmaps.get(controllerId);
        }
        return null;
    }
}
