package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding (no registry serves it): the carrier of channel messages
 * between native code and the Dart side. Here messages travel as MethodCall objects, not as encoded
 * bytes.
 */
public interface BinaryMessenger {
    /** Sends a call to the Dart side of the channel; reply (may be null) gets its answer. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Sets the native handler for calls the Dart side makes on the channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
