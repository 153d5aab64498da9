/*
 * Marker annotation kept at runtime so that EnumIntTypeAdapterFactory can find it by reflection
 * and skip the annotated enum type.
 */
package com.calnelor.cloudgame.http.gsonfactoty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KeyState {
}
