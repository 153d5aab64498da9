/*
 * Keeps the app's local log files: writeLogLine appends timestamped entries to a per-day, per-user
 * text file through a shared thread pool and waits for each write. cleanIfExpired removes the
 * whole base storage folder on a background AsyncTask once more than a day has passed since the
 * stored delete date. compressAndUploadLogs zips the log folder and hands the archive to
 * LogUploader. The static lastCheckTime is set by cleanIfExpired before it calls deleteOldLogs,
 * which saves that value as the new delete date.
 */
package logging;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.http.model.UploadModel;

import app.network.ApiError;

import util.PreferenceUtils;

import log.Logger;

import zip.ZipCallback;
import zip.ZipManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * App 本地日志的管理类，提供日志写入，删除(每天最多删除一次)，压缩等功能，压缩后上传到服务器
 */
public abstract class LogManager extends LogPaths {

    /**
     * Millisecond timestamp taken by the latest cleanIfExpired call; it stays 0 until that runs
     * and is the value stored under "delete_log_date".
     */
    public static long lastCheckTime;
    /**
     * 外部删除日志请求类，通过回调到调用方做一些处理
     */
    public interface LogCleanCallback {
        /**
         * 可以通过回调通知上层做一些处理 0 为未执行删除，1 为删除成功，2 为失败
         */
        void onResult(int result);
    }


    /**
     * 定时线程池
     */
    public static ScheduledExecutorService executor;

    /**
     * 在线程池中追加写入一行日志，并等待写入结果
     */
    public static boolean writeLogLine(String line) {
        // Created lazily on the first write with five threads; every later call, including the
        // upload callbacks below, reuses the same pool.
        if (executor == null) {
            //初始化周期性定时器:创建一个定长线程池，支持定时及周期性任务执行。
            executor = Executors.newScheduledThreadPool(5);
        }
        //publish log to local file 写日志
        Future<Boolean> future = executor.submit(new Callable<Boolean>() {
            // Runs on a pool thread, but the caller blocks on its result below, so the entry is on
            // disk before writeLogLine returns.
            @Override
            public Boolean call() {
                try {
                    // The folder is recreated here so writes still work after deleteOldLogs has
                    // removed the base folder.
                    File dirFile = new File(LogPaths.LOG_DIR);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    //拼接日志文件地址
                    StringBuilder stringBuilder = new StringBuilder()
                            .append(LogPaths.LOG_DIR)
                            .append(LogConfig.fileNamePrefix)
                            .append("_")
                            .append(DateFormatter.formatNow("yyyyMMdd"))
                            .append("_")
                            .append(PreferenceUtils.getString(CloudGameApplication.getInstance(), "user_id", "000000"))
                            .append("_")
                            .append("step")
                            .append(LogPaths.TXT_SUFFIX);
                    // The name joins LOG_DIR, LogConfig.fileNamePrefix, today's yyyyMMdd date, the
                    // stored user id (000000 when none is saved) and "_step.txt", e.g.
                    // <prefix>_<yyyyMMdd>_000000_step.txt, so all entries of one day and user
                    // append to one file.
                    File lineLogFile = new File(stringBuilder.toString());
                    if (!lineLogFile.exists()) {
                        lineLogFile.createNewFile();
                    }
                    //获取文件链接对象
                    FileOutputStream fos = new FileOutputStream(lineLogFile, true);
                    // Written as UTF-8 so the Chinese step messages are encoded the same on every
                    // device.
                    OutputStreamWriter streamWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                    //格式化一条日志信息并写入日志文件
                    streamWriter.write(DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss")+"\n"+line + "\n");
                    // Each entry takes two lines, the yyyy-MM-dd HH:mm:ss time and then the given
                    // text; closing the writer also closes the FileOutputStream.
                    streamWriter.flush();
                    streamWriter.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        try {
            // Blocks the calling thread until the task finishes; interruption or a failure inside
            // the task also ends in false.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 删除文件
     */
    public static void deleteFile(File file) {
        deleteRecursive(file);
    }

    /**
     *  删除日志，同时更新最后一次的日志删除时间
     */
    public static void deleteOldLogs(final LogCleanCallback callback) {
        // BASE_DIR is the parent of ROOT_DIR, so this removes the log folder, the upload folder
        // and any zip archives under ROOT_DIR together.
        File file = new File(LogPaths.BASE_DIR);
        if (file.exists()) {
            DeleteLogTask deleteLogTask = new DeleteLogTask(callback);
            deleteLogTask.execute(file);
        } else {
            // Nothing to delete: report 0 but still store lastCheckTime, so the next
            // cleanIfExpired waits another full day.
            if (callback != null) {
                callback.onResult(0);
            }
            //删除日志结束或者没有目录也更新下删除时间
            PreferenceUtils.putLong(CloudGameApplication.getInstance(), "delete_log_date", lastCheckTime);
        }
    }
    //异步执行删除动作，删除完成后会根据onDeleteFinished回调结果给到上层调用方刷新
    public static class DeleteLogTask extends AsyncTask<File, Void, Boolean> {

        public LogCleanCallback callback;

        public DeleteLogTask(LogCleanCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public Boolean doInBackground(File... files) {
            return deleteFiles(files);
        }

        /**
         * Tries every given file and then returns TRUE; the individual File.delete results are not
         * collected.
         */
        public Boolean deleteFiles(File... files) {
            for (File file : files) {
                deleteFile(file);
            }
            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            onDeleteFinished(aBoolean);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        public void onDeleteFinished(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (callback != null) {
                if (aBoolean) {
                    Logger.d("LogFile", "日志删除成功！");
                    // On success report 1 and save lastCheckTime as the new delete date; the save
                    // sits inside the null check, so it happens only when a callback was given.
                    callback.onResult(1);
                    //删除日志结束或者没有目录也更新下删除时间
                    PreferenceUtils.putLong(CloudGameApplication.getInstance(), "delete_log_date", getLastDeleteTime());
                } else {
                    callback.onResult(2);
                }
            }

        }
    }

    /**
     * 距上次删除超过一天时删除日志目录
     */
    public static void cleanIfExpired(LogCleanCallback callback) {
        // 之前删除的时间，第一次执行肯定为0
        long lastTime = PreferenceUtils.getLong(CloudGameApplication.getInstance(), "delete_log_date", 0L);
        // time of this delete
        lastCheckTime = System.currentTimeMillis();
        // 86400000 ms is 24 × 60 × 60 × 1000, one day; the first run reads 0 and deletes, while a
        // stored time 23 hours back gives 82,800,000 and takes the else branch.
        if (lastCheckTime - lastTime >= 86400000L) {
            //execute async delete
            deleteOldLogs(callback);
        }else {
            if (callback != null) {
                callback.onResult(0);
            }
        }
    }

    /**
     * Delete files recursive.
     */
    public static void deleteRecursive(File file) {
        // Children go first because File.delete fails on a non-empty directory; when listFiles
        // returns null the folder cannot be read and only the directory delete is tried.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }

            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 返回最近一次检查删除时记录的时间戳
     */
    public static long getLastDeleteTime() {
        return lastCheckTime;
    }

    //---------------------------             log uploading: zip and upload

    /**
     * 将日志文件夹下的日志压缩后上传
     */
    public static void compressAndUploadLogs(){
        ZipManager.setDebug(true);
        // generateLogName runs once here and stores the name in LogUploader.currentLogName, so the
        // zip target and the path uploaded in onFinish name the same file under ROOT_DIR.
        ZipManager.zip(LOG_DIR, ROOT_DIR + LogUploader.generateLogName(),new ZipCallback() {
            @Override
            public void onStart() {
                //开始....
                LogManager.writeLogLine("1.日志压缩开始");
            }

            @Override
            public void onFinish(boolean isSucceed, String outPath) {
                //结束
                LogManager.writeLogLine("2.日志压缩成功");
                // Step messages written after zipping land in LOG_DIR and appear in a later
                // archive, not this one.
                Logger.d("log_report","ZipManager is success:"+isSucceed);
                if (isSucceed) {
                    // 上传日志
                    LogManager.writeLogLine("3.调用日志上传");
                    // The path is rebuilt from currentLogName rather than outPath; "log" is sent
                    // as the type form field.
                    LogUploader.upload("log", ROOT_DIR + LogUploader.currentLogName, new LogUploader.UploadCallback() {
                        @Override
                        public void onSuccess(UploadModel model) {
                            // A success response counts as uploaded only when it carries a
                            // non-empty url; an empty or null url is logged as step 5.
                            if (!TextUtils.isEmpty(model.data.url)){
                                LogManager.writeLogLine("4.日志上传成功");
                                Logger.d("log_report","upload is success.url is:"+model.data.url);
                            }else{
                                LogManager.writeLogLine("5.日志上传失败，url为空");
                                Logger.d("log_report","upload is failed.");
                            }

                        }

                        @Override
                        public void onFailure(ApiError model) {
                            LogManager.writeLogLine("6.日志上传失败："+model.getMessage());
                        }
                    });
                } else {
                    Logger.d("log_report","文件压缩失败");
                    LogManager.writeLogLine("7.文件压缩失败："+outPath);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

        });
    }

    /**
     * 将内存信息写入到日志
     */
    public static void logMemoryInfo(String extraInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        ActivityManager activityManager= (ActivityManager) CloudGameApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo=new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        stringBuilder.append(extraInfo).append("isLowMemory:").append(memoryInfo.lowMemory).append(";");
        // Byte counts are divided by 1024*1024 with integer division, so 3,221,225,472 bytes
        // becomes 3072MB and any remainder is dropped.
        stringBuilder.append("totalMem:").append(memoryInfo.totalMem/(1024l*1024l)).append("MB").append(";");
        stringBuilder.append("availMem:").append(memoryInfo.availMem/(1024l*1024l)).append("MB").append(";");
        stringBuilder.append("threshold:").append(memoryInfo.threshold/(1024l*1024l)).append("MB").append(";");
        Logger.d("log_report","source-->" + stringBuilder.toString());
        LogManager.writeLogLine(stringBuilder.toString());
    }

}
