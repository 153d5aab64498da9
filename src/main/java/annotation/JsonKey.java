package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 指定字段对应的key
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonKey {

    /**
     * 默认属性，这里的值表示一个key
     */
    String value();

    /**
     * 备用的key，一个字段可对应多个key
     */
    String[] alternate() default {};
}
