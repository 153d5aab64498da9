/*
 * Abstract class declaring nothing: no fields, constructors or methods.
 */
package app.device;

public abstract class VibratorSupport {
}
