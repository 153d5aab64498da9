package permission;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the permission request library's interceptor (the library is not served by a
 * registry): the steps of one request, which an app can wrap with its own UI. launchRequest
 * starts the system request (PermissionLauncher.launch); granted/deniedRequest pass the outcome
 * on to the callback; finishRequest ends the request.
 */
public interface PermissionInterceptor {

    void launchRequest(Activity activity, List<String> permissions, MediaSelectCallback callback);

    void grantedRequest(Activity activity, List<String> permissions, List<String> granted, boolean all, MediaSelectCallback callback);

    void deniedRequest(Activity activity, List<String> permissions, List<String> denied, boolean never, MediaSelectCallback callback);

    /**
     * @param skipped true when nothing was asked because every permission was already granted
     */
    void finishRequest(Activity activity, List<String> permissions, boolean skipped, MediaSelectCallback callback);
}
