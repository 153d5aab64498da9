package com.bykv.vk.openvk.api.proto;

import java.util.Set;

/**
 * Stand-in for the Pangle SDK's bridge value-set interface, which the app's value.ValueSetBuilder
 * implements (its ValueSetImpl reads ValueGetter through it).
 */
public interface ValueSet {
    boolean booleanValue(int key);

    boolean booleanValue(int key, boolean defaultValue);

    int intValue(int key);

    int intValue(int key, int defaultValue);

    long longValue(int key);

    long longValue(int key, long defaultValue);

    float floatValue(int key);

    float floatValue(int key, float defaultValue);

    double doubleValue(int key);

    String stringValue(int key);

    String stringValue(int key, String defaultValue);

    Object[] arrayValue(int key, Class itemType);

    Object objectValue(int key, Class type);

    Set keys();

    int size();

    boolean containsKey(int key);

    boolean isEmpty();

    /** A value computed when it is read. */
    interface ValueGetter<T> {
        T get();
    }
}
