package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 序列化/反序列化
 * @Retention Java虚拟机运行期间
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Expose {

    /**
     * 序列化时，是否输出当前注解修饰的字段
     */
    boolean serialize() default true;

    /**
     * 反序列化时，是否输入当前注解修饰的字段
     */
    boolean deserialize() default true;
}
