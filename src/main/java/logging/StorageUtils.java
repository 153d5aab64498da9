/*
 * Chooses the cache folder the log paths are built on, preferring the external cache when both
 * storage permissions are granted.
 */
package logging;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.PermissionChecker;

import com.calnelor.cloudgame.application.CloudGameApplication;

import java.io.File;

public abstract class StorageUtils {

    /**
     * 获取缓存目录：有存储权限且外部存储可用时使用外部缓存目录，否则使用内部缓存目录
     */
    public static String getCacheDirectory(Context context) {
        File appCacheDir;
        // External cache is tried only with both permissions and either mounted or non-removable
        // external storage.
        if (hasStoragePermission() && (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
            appCacheDir = context.getExternalCacheDir();
        } else {
            appCacheDir = context.getCacheDir();
        }
        // getExternalCacheDir can return null when external storage is unavailable, so the
        // internal cache is the fallback.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir.getAbsolutePath();

    }


    /**
     * 判断当前应用是否拥有存储权限
     */
    public static boolean hasStoragePermission(){
        Context context = CloudGameApplication.getInstance();
        int sdCardReadPermission =
                PermissionChecker.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int sdCardWritePermission =
                PermissionChecker.checkSelfPermission(
                        context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Read and write permissions must both be granted; either one alone yields false.
        return sdCardReadPermission == PackageManager.PERMISSION_GRANTED&&sdCardWritePermission== PackageManager.PERMISSION_GRANTED;
    }
}
