/*
 * Empty interface declaring no methods or constants to implement.
 */
package app.permission;

public interface PermissionCallback {
}
