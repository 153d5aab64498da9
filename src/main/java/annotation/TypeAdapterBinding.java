/*
 * Runtime annotation naming a Class value, with a nullSafe flag that defaults to true.
 */
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 操作适配器
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeAdapterBinding {
    Class value();

    boolean nullSafe() default true;
}
