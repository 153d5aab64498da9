package events;

/**
 * A message for the play screen to show as a toast.
 */
public class ToastEvent {
    /**
     * Null until setMessage is called.
     */
    public String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getValue() {
        return message;
    }
}
