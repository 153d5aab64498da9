/*
 * Gson factory that gives each enum type not marked with KeyState an EnumTypeAdapter built for its
 * raw class. For every other type it returns null, which under Gson's factory contract makes Gson
 * try its next factory.
 */
package com.calnelor.cloudgame.http.gsonfactoty;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class EnumIntTypeAdapterFactory implements TypeAdapterFactory {

    private EnumIntTypeAdapterFactory() {
    }

    /**
     * Builds a fresh instance on each call rather than caching one.
     */
    public static EnumIntTypeAdapterFactory getInstance(){
        return new EnumIntTypeAdapterFactory();
    }

    @Override
    public TypeAdapter create(Gson gson, TypeToken type) {
        Class rawType = type.getRawType();
        if (rawType == null || rawType == Enum.class) {
            return null;
        }
        if (!Enum.class.isAssignableFrom(rawType)) {
            return null;
        }
        // An enum constant with its own class body is an anonymous subclass for which isEnum is
        // false, so such a type gets null here even though it passed the assignability check
        // above.
        if (!rawType.isEnum()) {
            return null;
        }
        // enums carrying KeyState are left to Gson's default handling
        if (rawType.getAnnotation(KeyState.class) != null) {
            return null;
        }
        return new EnumTypeAdapter(rawType);
    }

}
