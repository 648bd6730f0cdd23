package com.solberix.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the BI engine's description of a system parameter field: level, whether it may be
 * empty, its type name, and its bounds (NaN when unbounded).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BISystemParam {
    BISystemParamLevel level() default BISystemParamLevel.LOW;

    boolean nullable() default false;

    String type() default "";

    double max() default Double.NaN;

    double min() default Double.NaN;
}
