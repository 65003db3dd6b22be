/*
 * Runtime field annotation read through reflection, with two flags, enabled and persistent, that
 * both default to true when omitted.
 */
package app.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldOptions {
    boolean enabled() default true;

    boolean persistent() default true;
}
