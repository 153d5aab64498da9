/*
 * Abstract class that defines no members, constructors or behavior.
 */
package app.device;

public abstract class Rumble {
}
