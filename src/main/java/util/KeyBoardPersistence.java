package util;

import android.view.ViewGroup;

import logging.LogManager;
import utils.DialogFactory;

/**
 * Keyboard-side helpers: shows a panel just added to its container, and keeps a line of the render
 * view's life in the app's log file.
 */
public class KeyBoardPersistence {

    public static void attachPanel(ViewGroup panel) {
        DialogFactory.showTip(panel);
    }

    public static void log(String line) {
        LogManager.writeLogLine(line);
    }
}
