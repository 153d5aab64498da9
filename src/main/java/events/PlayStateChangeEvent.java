package events;

/**
 * The stream's play state or frame rate changed; sent to Dart as JSON.
 */
public class PlayStateChangeEvent {
    public int statusCode;
    /**
     * The frame rate at the time of the change.
     */
    public int fps;

    public PlayStateChangeEvent(int statusCode, int fps) {
        this.statusCode = statusCode;
        this.fps = fps;
    }
}
