/*
 * Declares an empty abstract class holding no data or logic.
 */
package app.device;

public abstract class Touchpad {
}
