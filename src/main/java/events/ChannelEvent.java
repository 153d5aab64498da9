package events;

/**
 * Asks the main page to invoke the named Dart method (no arguments).
 */
public class ChannelEvent {
    public String method;

    public ChannelEvent(String method) {
        // The name is passed on unchanged and must match the Dart method.
        this.method = method;
    }
}
