package bridge;

/**
 * The answer to one message a web page sent through the bridge.
 */
public interface JsCallback {
    void respond(String data);
}
