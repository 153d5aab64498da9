/*
 * Single callback for switching mouse mode; `GyroMouseController` treats 0 as off.
 */
package gameplay.device;

public interface MouseModeListener {
    void setActive(int code);
}
