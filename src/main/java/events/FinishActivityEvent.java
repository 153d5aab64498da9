package events;

/**
 * Asks the Flutter side to close its activity.
 */
public class FinishActivityEvent {
}
