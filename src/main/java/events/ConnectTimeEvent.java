package events;

/**
 * Seconds the cloud PC has been connected; posted sticky.
 */
public class ConnectTimeEvent {
    /**
     * Because the event is sticky, a subscriber that registers later still gets the last count.
     */
    public int seconds;

    public ConnectTimeEvent(int seconds) {
        this.seconds = seconds;
    }
}
