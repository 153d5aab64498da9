/*
 * Delegates compare to Comparison.compare, so null values order first.
 */
package ordering;

public abstract class Ordering extends OrderingBase {

    public static int compare(Comparable a, Comparable b) {
        return Comparison.compare(a, b);
    }

}
