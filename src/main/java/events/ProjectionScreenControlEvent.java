package events;

/**
 * The main page sets the together-play mode and whether the screen is projected.
 */
public class ProjectionScreenControlEvent {
    public int value;
    public boolean mode;

    public ProjectionScreenControlEvent(int value, boolean mode) {
        // Both values are fixed at construction and read through the getters.
        this.value = value;
        this.mode = mode;
    }

    public int getValue() {
        return value;
    }

    public boolean getMode() {
        return mode;
    }
}
