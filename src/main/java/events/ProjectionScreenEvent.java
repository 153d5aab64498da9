package events;

/**
 * Screen projection started (true) or stopped (false).
 */
public class ProjectionScreenEvent {
    public boolean isProjecting;

    public ProjectionScreenEvent(boolean isProjecting) {
        // Fixed at construction and read through getValue.
        this.isProjecting = isProjecting;
    }

    public boolean getValue() {
        return isProjecting;
    }
}
