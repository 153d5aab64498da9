/*
 * Empty abstract base type that declares no members of its own.
 */
package app.config.input;

public abstract class BaseHelper {
}
