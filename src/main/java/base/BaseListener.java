package base;

/**
 * Marker for the listeners a presenter keeps and calls back (HandleListener is one).
 */
public interface BaseListener {
}
