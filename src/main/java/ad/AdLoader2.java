/*
 * Declares an empty abstract class with no members.
 */
package ad;

public abstract class AdLoader2 {
}
