package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.calnelor.cloudgame.application.CloudGameApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and results, and the app's notification switch.
 */
public class NotifyPermissionUtil {

    public interface PermissionResultListener {
        void onPermissionGranted(int requestCode);

        /**
         * Denied, but the system may still ask: retryCallback asks again for the denied permissions.
         */
        void onPermissionDenied(int requestCode, PermissionRetryCallback retryCallback);

        /**
         * Denied and the system will not ask again; only the settings screen can grant it.
         */
        void onPermissionDeniedPermanently(int requestCode);
    }

    public interface PermissionRetryCallback {
        void retry(int requestCode);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sorts the result of a runtime permission request (onRequestPermissionsResult) for listener.
     * An interrupted request (empty arrays) counts as denied, with nothing to ask again.
     */
    public static void dispatchResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionResultListener listener) {
        List<String> denied = new ArrayList<>();
        boolean canAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.onPermissionGranted(requestCode);
        } else if (denied.isEmpty()) {
            listener.onPermissionDenied(requestCode, null);
        } else if (canAskAgain) {
            String[] again = denied.toArray(new String[0]);
            listener.onPermissionDenied(requestCode, code -> ActivityCompat.requestPermissions(activity, again, code));
        } else {
            listener.onPermissionDeniedPermanently(requestCode);
        }
    }

    /**
     * Opens the system screen of this app's notification settings.
     */
    public static void openNotificationSettings() {
        Context context = CloudGameApplication.getInstance();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(CloudGameApplication.getInstance()).areNotificationsEnabled();
    }
}
