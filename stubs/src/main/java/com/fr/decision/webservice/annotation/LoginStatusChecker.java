package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.v10.login.TokenResource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the platform's login check of a request: whether it needs a login, and where its token is read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface LoginStatusChecker {
    boolean required() default true;

    TokenResource tokenResource();
}
