/*
 * Holds four parallel tables keyed by one permission index: icon, title, description text and
 * Android permission string. `requestPermission` looks up the permission string at that index and
 * requests it through `Permissions`. It attaches a `PermissionRationalePopup` for the same index,
 * and that popup reads the matching title and description from these lists. All four tables have
 * six entries, so any index outside 0–5 fails. Indices 3 to 5 all request the camera and differ
 * only in their description text. The strings are resolved through `ResourceHelper` once, when the
 * class is first loaded.
 */
package gameplay.device;

import android.content.Context;

import com.calnelor.cloudgame.gameplay.R;

import java.util.ArrayList;
import java.util.List;

import app.platform.ResourceHelper;
import permission.MediaSelectCallback;
import permission.Permissions;

public abstract class PermissionDescriptions {

    /**
     * Double-brace initialization creates an anonymous `ArrayList` subclass filled in its instance
     * initializer.
     */
    public static final List<Integer> icons = new ArrayList<Integer>() {{
        add(R.mipmap.ico_permission_call);
        add(R.mipmap.ico_permission_rw);
        add(R.mipmap.ico_permission_notify);
        add(R.mipmap.ico_permission_camera);
        add(R.mipmap.ico_permission_camera);
        add(R.mipmap.ico_permission_camera);
    }};

    /**
     * Titles are read once at class load, so a later locale change does not update them.
     */
    public static final List<String> titles = new ArrayList<String>() {{
        add(ResourceHelper.getString(R.string.permission_call_title));
        add(ResourceHelper.getString(R.string.permission_rw_title));
        add(ResourceHelper.getString(R.string.permission_notify_title));
        add(ResourceHelper.getString(R.string.permission_camera_title));
        add(ResourceHelper.getString(R.string.permission_camera_title));
        add(ResourceHelper.getString(R.string.permission_camera_title));
    }};

    public static final List<String> descriptions = new ArrayList<String>() {{
        add(ResourceHelper.getString(R.string.permission_call_content));
        add(ResourceHelper.getString(R.string.permission_rw_content));
        add(ResourceHelper.getString(R.string.permission_notify_content));
        add(ResourceHelper.getString(R.string.permission_camera_content));
        add(ResourceHelper.getString(R.string.permission_camera_avatar));
        add(ResourceHelper.getString(R.string.permission_camera_scan));
    }};

    /**
     * Order must match the lists above, because the same index selects from all of them.
     */
    public static final String[] permissions = {
            "android.permission.CALL_PHONE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.NOTIFICATION_SERVICE",
            "android.permission.CAMERA",
            "android.permission.CAMERA",
            "android.permission.CAMERA"
    };

    public static void requestPermission(Context ctx, int index, MediaSelectCallback cb) {
        // An index outside 0–5 throws `ArrayIndexOutOfBoundsException` here, before any request is
        // made.
        String perm = permissions[index];
        Permissions
                .with(ctx)
                .permission(perm)
                .interceptor(new PermissionRationalePopup(index))
                .request(cb);
    }
}
