package permission;

import java.util.List;

/**
 * Result of a permission request.
 */
public interface MediaSelectCallback {

    /**
     * @param all true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never true when at least one permission was denied for good
     */
    void onDenied(List<String> permissions, boolean never);
}
