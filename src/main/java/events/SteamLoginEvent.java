package events;

/**
 * Steam login state from the control socket (the message's action code).
 */
public class SteamLoginEvent {
    public int status;

    public SteamLoginEvent(int status) {
        // The raw action code from the socket message, passed on unchanged.
        this.status = status;
    }

    public int getValue() {
        return status;
    }
}
