package logging;

/**
 * Naming of the local log files.
 */
public class LogConfig {

    /**
     * First part of every log and upload file name: the app version, as in the player's video log.
     */
    public static String fileNamePrefix = "1.1.4";
}
