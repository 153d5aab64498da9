package io.flutter.plugin.common;

import java.util.Map;

/**
 * Stand-in for the Flutter embedding (no registry serves it): a method call on a channel, a method
 * name with its arguments (one value, or a Map of named arguments).
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument; null when there are no arguments; throws ClassCastException if they are not a Map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) return null;
        // Flutter also reads a JSONObject here; this stub throws for one.
        if (arguments instanceof Map) return (T) ((Map<?, ?>) arguments).get(key);
        throw new ClassCastException();
    }

    public boolean hasArgument(String key) {
        if (arguments == null) return false;
        if (arguments instanceof Map) return ((Map<?, ?>) arguments).containsKey(key);
        throw new ClassCastException();
    }

    @Override
    public String toString() {
        return method + "(" + arguments + ")";
    }
}
