package com.fr.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the platform's description of a configuration field shown in the settings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Identifier {
    String name() default "";

    boolean restart() default false;

    String description() default "";

    String group() default "";

    Status status() default Status.SHOW;
}
