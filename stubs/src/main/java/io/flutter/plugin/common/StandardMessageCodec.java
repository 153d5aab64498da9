package io.flutter.plugin.common;

/** Stand-in for the Flutter embedding (no registry serves it): the standard message codec. */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
