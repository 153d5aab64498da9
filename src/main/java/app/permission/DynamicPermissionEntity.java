/*
 * Holds a permission name and an integer state that starts at 1; both setters store the value
 * unchecked, and toString prints both fields.
 */
package app.permission;

public class DynamicPermissionEntity {
    public String permissionName;


    public int permissionState = 1;

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    @Override
    public String toString() {
        return "DynamicPermissionEntity{" +
                "permissionName='" + permissionName + '\'' +
                ", permissionState=" + permissionState +
                '}';
    }
}
