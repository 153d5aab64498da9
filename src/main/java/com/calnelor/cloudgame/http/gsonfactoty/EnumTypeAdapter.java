package com.calnelor.cloudgame.http.gsonfactoty;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import annotation.JsonKey;

/**
 * Writes an enum constant as the number in its JsonKey (the ordinal when it has none) and reads it
 * back from a number or a string; null stays null.
 */
public final class EnumTypeAdapter<E extends Enum<E>> extends TypeAdapter<E> {

    private final Map<String, E> byKey = new HashMap<>();
    private final Map<E, String> keys = new HashMap<>();

    /**
     * getField finds each constant because enum constants are public static fields of their enum.
     */
    public EnumTypeAdapter(Class<E> type) {
        for (E constant : type.getEnumConstants()) {
            String key = String.valueOf(constant.ordinal());
            try {
                JsonKey jsonKey = type.getField(constant.name()).getAnnotation(JsonKey.class);
                if (jsonKey != null) {
                    key = jsonKey.value();
                }
            } catch (NoSuchFieldException e) {
                // every constant is a field of its enum
            }
            // If two constants share a key, the later one stays in byKey, so reading that key
            // gives the later constant.
            byKey.put(key, constant);
            keys.put(constant, key);
        }
    }

    @Override
    public void write(JsonWriter out, E value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Keys must be whole numbers within long range, or this throws NumberFormatException.
            // For example, JsonKey("5") is written as 5, and a constant without one at ordinal 2
            // is written as 2.
            out.value(Long.parseLong(keys.get(value)));
        }
    }

    @Override
    public E read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // nextString accepts a number or a string token, so 2 and "2" map alike; an unknown key
        // reads as null.
        return byKey.get(in.nextString());
    }
}
