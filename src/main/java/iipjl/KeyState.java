package iipjl;

import android.content.Context;

/**
 * Input state set up by the touch-pad controller with its view's context. Nothing in the app reads
 * any state from it, so there is nothing to set up.
 */
public class KeyState {

    /**
     * This does nothing, and the context is not kept.
     */
    public static void init(Context context) {
    }
}
