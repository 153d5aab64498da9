/*
 * Builds and sends the multipart upload of a zipped log archive and names that archive.
 * generateLogName stores the name in the static currentLogName, which buildUploadRequest reads for
 * its form fields, so a name must be generated before uploading. The singleton's start delegates
 * to LogManager.compressAndUploadLogs, which keeps that order.
 */
package logging;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.http.model.UploadModel;

import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;

import util.PreferenceUtils;

import log.Logger;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LogUploader {

    public static LogUploader instance;

    /**
     * The context argument is not used; the single instance is created on the first call under the
     * class lock.
     */
    public static synchronized LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    /**
     * Makes the log folder, so there is a folder to zip even before the first line is written.
     */
    public void prepare() {
        // mkdirs also creates BASE_DIR and ROOT_DIR when missing; its result is ignored.
        new File(LogPaths.LOG_DIR).mkdirs();
    }

    /**
     * Zips the log folder and uploads it.
     */
    public void start() {
        LogManager.compressAndUploadLogs();
    }

    /**
     * Empty until generateLogName runs; shared by every caller.
     */
    public static String currentLogName = "";

    /**
     * define a file request model
     * @param type 上传类型，为空时不添加
     * @param logPath zip file path: xxx/xxx/xx.zip
     */
    public static MultipartBody.Builder buildUploadRequest(String type, String logPath){

        // logPath only supplies the file contents; the custom_name field and the file part's
        // filename both come from currentLogName.
        File file = new File(logPath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(type)) {
            builder.addFormDataPart("type", type);
        }
        StringBuilder size = new StringBuilder("currentUploadLogName :");
        size.append(currentLogName);
        Logger.d("LogUpload",size.toString());
        builder.addFormDataPart("custom_name", currentLogName);
        builder.addFormDataPart("file", currentLogName,RequestBody.create(MediaType.parse("application/zip"), file));
        return builder;
    }

    /**
     * upload log api
     */
    public static void upload(String type, String logPath, final UploadCallback callback) {

        Logger.d("ljy_fix","uploadLog--->" + logPath);

        MultipartBody.Builder builder = buildUploadRequest(type, logPath);
        // The call is enqueued and answers asynchronously; callback is used without a null check,
        // so one must be given.
        HttpManager.getInstance().getFileService()
                .uploadFile(builder.build().parts())
                .enqueue(new ModelCallback<UploadModel>() {
                    @Override
                    public void onSuccess(UploadModel model) {
                        callback.onSuccess(model);
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * 生成日志名字： 前缀+当前年月日+用户id+时间戳.zip
     */
    public static String generateLogName() {
        // Appending currentTimeMillis makes names from calls a millisecond or more apart differ,
        // e.g. <prefix>_<yyyyMMdd>_000000_<millis>.zip when no user id is stored.
        StringBuilder stringBuilder = new StringBuilder()
                .append(LogConfig.fileNamePrefix)
                .append("_")
                .append(DateFormatter.formatNow("yyyyMMdd"))
                .append("_")
                .append(PreferenceUtils.getString(CloudGameApplication.getInstance(), "user_id", "000000"))
                .append("_")
                .append(System.currentTimeMillis())
                .append(LogPaths.ZIP_SUFFIX);
        currentLogName = stringBuilder.toString();
        StringBuilder builder = new StringBuilder("logName:");
        builder.append(currentLogName);
        Logger.d("LogUpload",builder.toString());
        return currentLogName;
    }




    /**
     * 日志上传结果回调
     */
    public interface UploadCallback {
        void onSuccess(UploadModel model);

        void onFailure(ApiError error);
    }


}
