package events;

/**
 * The user backed out of switching the pay type on the play screen.
 */
public class CancelSwitchPayTypeEvent {
    /**
     * Stays false until setValue is called.
     */
    public boolean isCancel;

    public void setValue(boolean cancel) {
        isCancel = cancel;
    }
}
