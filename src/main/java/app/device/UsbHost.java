/*
 * Abstract class with a blank body and no members of its own.
 */
package app.device;

public abstract class UsbHost {
}
