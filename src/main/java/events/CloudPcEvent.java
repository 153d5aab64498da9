package events;

/**
 * Cloud PC state change: 1 restart, 2 quit (0 from the main page's quit call).
 */
public class CloudPcEvent {
    public int type;

    /**
     * This form leaves type at 0 until setValue is called.
     */
    public CloudPcEvent() {
    }

    public CloudPcEvent(int type) {
        this.type = type;
    }

    public int getValue() {
        return type;
    }

    public void setValue(int type) {
        this.type = type;
    }
}
