/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package gameplay.device;

public abstract class PermissionBase {
    public PermissionBase() {
    }
}
