/*
 * Runtime annotation for types or fields naming a class through its required targetClass element.
 */
package app.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface TargetClass {
    Class<?> targetClass();
}
