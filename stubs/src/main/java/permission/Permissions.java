/*
 * Collects distinct permissions, then checks each: the notification switch via
 * NotificationManagerCompat, all-files access via Environment (granted below API 30), others via
 * checkSelfPermission. If all pass, the interceptor gets granted and a skipped finish with no
 * system request, otherwise launchRequest. request throws unless the context unwraps to an
 * Activity.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission request library (not served by a registry), over Android's
 * runtime permission request: with(context).permission(p).interceptor(i).request(callback).
 * Permissions already granted are not asked again; otherwise the interceptor launches the
 * request (PermissionLauncher) and hands the outcome to the callback.
 */
public final class Permissions {
    /** Not a manifest permission: the app's notification switch. */
    private static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";
    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private PermissionInterceptor interceptor;

    private Permissions(Context context) {
        this.context = context;
    }

    public static Permissions with(Context context) {
        return new Permissions(context);
    }

    public Permissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public Permissions interceptor(PermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(MediaSelectCallback callback) {
        Activity activity = findActivity(context);
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= isGranted(context, permission);
        }
        if (allGranted) {
            interceptor.grantedRequest(activity, permissions, permissions, true, callback);
            interceptor.finishRequest(activity, permissions, true, callback);
        } else {
            interceptor.launchRequest(activity, permissions, callback);
        }
    }

    /**
     * Special permissions are granted on a settings screen, not by the runtime request.
     */
    public static boolean isSpecial(String permission) {
        return NOTIFICATION_SERVICE.equals(permission) || MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    public static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case NOTIFICATION_SERVICE:
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            case MANAGE_EXTERNAL_STORAGE:
                return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
            default:
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("Permissions.with needs an activity context");
    }
}
