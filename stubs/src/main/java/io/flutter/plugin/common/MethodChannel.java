package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding (no registry serves it): a named channel between native code
 * and the Dart side, carried by a BinaryMessenger (the engine's DartExecutor).
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Handles the calls the Dart side makes on this channel; null removes the handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        // Unlike Flutter, a thrown exception isn't turned into an error reply here.
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Calls the Dart side; callback (may be null) gets the Dart side's answer. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to one method call; exactly one of these is called, once. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
