package events;

/**
 * The stream's connect type (protocol) was changed.
 */
public class ConnectTypeEvent {
    public int connectType;

    public ConnectTypeEvent(int connectType) {
        // Carries the new type only, not the one it replaced.
        this.connectType = connectType;
    }
}
