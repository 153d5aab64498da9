/*
 * Declares an empty abstract subclass of Comparison that adds no members.
 */
package ordering;

public abstract class ComparisonBase extends Comparison {
}
