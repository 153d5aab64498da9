package events;

/**
 * Result of loading the game's save file.
 */
public class SaveGameFileEvent {
    public boolean value;

    public SaveGameFileEvent(boolean value) {
        // Fixed at construction and read through getValue.
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
