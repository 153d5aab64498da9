package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding (no registry serves it): a codec for channel messages. Messages
 * cross this stand-in as objects, so nothing is encoded and the codec has no members.
 */
public interface MessageCodec<T> {
}
