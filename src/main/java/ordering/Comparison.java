/*
 * Null-tolerant three-way comparison: the same reference is equal, null sorts before non-null, and
 * anything else uses compareTo.
 */
package ordering;

public abstract class Comparison {

    public static int compare(Comparable se, Comparable oe) {
        if (se == oe) {
            return 0;
        } else if (se == null) {
            return -1;
        } else if (oe == null) {
            return 1;
        } else {
            return se.compareTo(oe);
        }
    }

}
