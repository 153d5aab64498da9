package util;

import logging.LogManager;

/**
 * Keeps a line of the render view's life in the app's log file.
 */
public class KeyBoardPersistence {

    public static void log(String line) {
        // Passes the line on unchanged to the app's log.
        LogManager.writeLogLine(line);
    }
}
