/*
 * An empty abstract class that links Ordering to ComparisonBase.
 */
package ordering;

public abstract class OrderingBase extends ComparisonBase {
}
