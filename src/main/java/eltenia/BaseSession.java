/*
 * Declares an empty abstract base type with no members of its own.
 */
package eltenia;

public abstract class BaseSession {
}
