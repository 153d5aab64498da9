package events;

/**
 * Opens a Flutter route, starting the Flutter page if needed unless told otherwise.
 */
public class RouteEvent {
    public String route;
    /**
     * Defaults to true; only the two-argument constructor can turn it off.
     */
    public boolean startActivityIfNeeded = true;

    public RouteEvent(String route) {
        this.route = route;
    }

    public RouteEvent(String route, boolean startActivityIfNeeded) {
        this.route = route;
        this.startActivityIfNeeded = startActivityIfNeeded;
    }
}
