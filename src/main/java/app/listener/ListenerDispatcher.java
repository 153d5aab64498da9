package app.listener;

/**
 * Tells one listener of the OTG device monitor that the attached devices changed.
 */
public class ListenerDispatcher {

    public static void dispatch(Object listener) {
        if (listener instanceof Runnable) {
            ((Runnable) listener).run();
        }
    }
}
