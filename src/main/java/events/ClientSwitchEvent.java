package events;

/**
 * The session was taken over by another client.
 */
public class ClientSwitchEvent {
}
