package util;

import android.view.ViewGroup;

import log.Logger;
import utils.DialogFactory;

/**
 * Keyboard-side helpers: shows a panel just added to its container, and logs a line of the render
 * view's life.
 */
public class KeyBoardPersistence {

    private static final String TAG = "KeyBoard";

    public static void attachPanel(ViewGroup panel) {
        DialogFactory.showTip(panel);
    }

    public static void log(String line) {
        Logger.i(TAG, line);
    }
}
