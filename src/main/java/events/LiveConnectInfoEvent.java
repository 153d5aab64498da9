package events;

/**
 * New connect info for the live room's game; type "2" means the stream must restart.
 */
public class LiveConnectInfoEvent {
    /**
     * Compared as a string; only "2" means the stream must restart.
     */
    public String type;
    public String info;

    public LiveConnectInfoEvent(String type, String info) {
        this.type = type;
        this.info = info;
    }

    @Override
    public String toString() {
        return "LiveConnectInfoEvent{type=" + type + ", info=" + info + "}";
    }
}
