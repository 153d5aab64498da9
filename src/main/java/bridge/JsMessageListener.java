package bridge;

/**
 * Receives the messages a web page sends through the bridge; callback is null when the page
 * waits for no answer.
 */
public interface JsMessageListener {
    void handleMessage(String data, JsCallback callback);
}
