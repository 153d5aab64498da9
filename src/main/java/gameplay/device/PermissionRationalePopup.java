/*
 * Acts as the `Permissions` interceptor that can show a description popup while the system
 * permission request runs. `launchRequest` marks the request active and starts it through
 * `PermissionLauncher`. When no ungranted special permission is involved and the screen is
 * portrait, it also posts a 300 ms delayed call that shows the title and description for the
 * stored index. The popup appears at the top of the window. `finishRequest` clears the active flag
 * and dismisses the popup, so a delayed show that fires after the request ended does nothing.
 * Grant and deny results are forwarded to the caller's callback. The handler is static and bound
 * to the main looper, so all instances share it.
 */
package gameplay.device;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;

import java.util.Iterator;
import java.util.List;

import permission.MediaSelectCallback;
import permission.PermissionInterceptor;
import permission.PermissionLauncher;
import permission.Permissions;

public final class PermissionRationalePopup implements PermissionInterceptor {

    /**
     * Index into `PermissionDescriptions` lists, used to choose the popup text.
     */
    public int permissionIndex;
    public PopupWindow popup;
    /**
     * True from `launchRequest` until `finishRequest`, and checked before a delayed popup is
     * shown.
     */
    public boolean active;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public PermissionRationalePopup(int index) {
        permissionIndex = index;
    }

    public final void dismissPopup() {
        // Safe to call before any popup exists or after it was already dismissed.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void grantedRequest(Activity activity, List<String> rationalePerms, List<String> deniedPerms, boolean alwaysAsk, MediaSelectCallback cb) {
        if (cb != null) {
            // Forwards the third list argument and `alwaysAsk` unchanged; a null callback is
            // skipped.
            cb.onGranted(deniedPerms, alwaysAsk);
        }
    }

    @Override
    public void finishRequest(Activity activity, List<String> deniedPerms, boolean alwaysAsk, MediaSelectCallback cb) {
        // The flag is cleared first so that a pending delayed show that runs later finds the
        // request finished.
        active = false;
        dismissPopup();
    }

    @Override
    public void launchRequest(Activity activity, List<String> rationalePerms, MediaSelectCallback cb) {
        active = true;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Orientation value 1 is portrait; in other orientations no popup is shown.
        boolean portrait = activity.getResources().getConfiguration().orientation == 1;
        Iterator<String> it = rationalePerms.iterator();
        String permission;
        // An ungranted special permission ends the loop; the request is launched without the popup
        do {
            // Reaching the end means no ungranted special permission was found, so the popup path
            // is taken.
            if (!it.hasNext()) {
                PermissionLauncher.launch(activity, rationalePerms, this, cb);
                if (portrait) {
                    // The delay lets the system dialog start first; `showPopupIfAlive` checks
                    // again whether the request and activity are still alive.
                    handler.postDelayed(() -> showPopupIfAlive(activity, decorView), 300L);
                }
                return;
            }
            permission = it.next();
        } while (!Permissions.isSpecial(permission)
                || Permissions.isGranted(activity, permission)
                || Build.VERSION.SDK_INT < 30 && TextUtils.equals("android.permission.MANAGE_EXTERNAL_STORAGE", permission));
        // Reached for a special, ungranted permission; below API 30, `MANAGE_EXTERNAL_STORAGE`
        // does not count as one.
        PermissionLauncher.launch(activity, rationalePerms, this, cb);
    }

    @Override
    public void deniedRequest(Activity activity, List<String> rationalePerms, List<String> deniedPerms, boolean alwaysAsk, MediaSelectCallback cb) {
        // Forwards the denied list and `alwaysAsk`; a null callback is skipped.
        if (cb != null) {
            cb.onDenied(deniedPerms, alwaysAsk);
        }
    }

    public final void showPopup(Activity activity, ViewGroup decorView, int index) {
        // The window is built once and reused, and only its texts are refreshed on later calls.
        if (popup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, decorView, false);
            popup = new PopupWindow(activity);
            popup.setContentView(contentView);
            // -1 fills the width and -2 wraps the content height.
            popup.setWidth(-1);
            popup.setHeight(-2);
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
            // Color 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
        }
        ((TextView) popup.getContentView().findViewById(R.id.tv_permission_description_title)).setText((CharSequence) PermissionDescriptions.titles.get(index));
        ((TextView) popup.getContentView().findViewById(R.id.tv_permission_description_message)).setText((CharSequence) PermissionDescriptions.descriptions.get(index));
        // Gravity 48 is top, so the popup sits at the top edge of the window.
        popup.showAtLocation(decorView, 48, 0, 0);
    }

    public final void showPopupIfAlive(Activity activity, ViewGroup decorView) {
        if (!active) {
            return;
        }
        // Showing a window on a finishing or destroyed activity can fail, so in that case the
        // popup is skipped.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            showPopup(activity, decorView, permissionIndex);
        }
    }
}
