/*
 * Holds the fixed folder paths and file suffixes for local logs, all nested under one subfolder of
 * the cache directory.
 */
package logging;

import com.calnelor.cloudgame.application.CloudGameApplication;

import java.io.File;

/**
 * 本地日志的目录与文件后缀
 */
public abstract class LogPaths {
    /**
     * Computed once when the class loads, so the storage choice stays fixed for the process.
     */
    public static final String BASE_DIR = StorageUtils.getCacheDirectory(CloudGameApplication.getInstance()) + File.separator + "lingwocpc";
    public static final String ROOT_DIR = BASE_DIR + File.separator;
    public static final String UPLOAD_DIR = ROOT_DIR + "upload" + File.separator;
    public static final String LOG_DIR = ROOT_DIR + "log" + File.separator;


    public static String TXT_SUFFIX = ".txt";
    public static String ZIP_SUFFIX = ".zip";

}
