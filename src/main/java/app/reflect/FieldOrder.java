/*
 * Runtime-visible field marker whose order value places the field within FieldFormatter's joined
 * string.
 */
package app.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 顺序标记
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface FieldOrder {
    int order();
}
