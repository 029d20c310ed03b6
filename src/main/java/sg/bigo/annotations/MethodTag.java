/*
 * Declares a method annotation with a required name and category and an optional description that
 * defaults to empty, kept in class files.
 */
package sg.bigo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法的注解。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface MethodTag {

    String name();

    String category();

    String description() default "";
}
