package events;

/**
 * A mouse was attached over OTG.
 */
public class OtgMouseConnectEvent {
}
