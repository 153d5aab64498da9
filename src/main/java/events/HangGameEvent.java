package events;

/**
 * Show (true) or cancel (false) the hang-game window on the main page.
 */
public class HangGameEvent {
    /**
     * False cancels a window that is already shown.
     */
    public boolean show;

    public HangGameEvent(boolean show) {
        this.show = show;
    }
}
