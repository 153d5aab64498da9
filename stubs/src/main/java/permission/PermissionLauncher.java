/*
 * Registers a one-off callback under a fresh key for each launch, unregisters it when the result
 * arrives, and splits the asked permissions into granted and denied; denial counts as
 * never-ask-again when any denied permission shows no rationale.
 */
package permission;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the permission request library's launcher (not served by a registry): asks the
 * system for the permissions through the activity's result registry, then reports the outcome
 * to the interceptor (granted, denied, finish). The result reaches the activity's own
 * onRequestPermissionsResult as well.
 */
public final class PermissionLauncher {
    private static final AtomicInteger nextKey = new AtomicInteger();

    public static void launch(Activity activity, List<String> permissions, PermissionInterceptor interceptor, MediaSelectCallback callback) {
        List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
        launcher.add(((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission.PermissionLauncher#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher.get(0).unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String permission : permissions) {
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                        }
                    }
                    if (!granted.isEmpty()) {
                        interceptor.grantedRequest(activity, permissions, granted, denied.isEmpty(), callback);
                    }
                    if (!denied.isEmpty()) {
                        boolean never = false;
                        for (String permission : denied) {
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                        interceptor.deniedRequest(activity, permissions, denied, never, callback);
                    }
                    interceptor.finishRequest(activity, permissions, false, callback);
                }));
        launcher.get(0).launch(permissions.toArray(new String[0]));
    }
}
