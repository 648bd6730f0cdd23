package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.bean.template.TemplateProductType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the platform's mark of a request that opens a template of the product.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TemplateAuth {
    TemplateProductType product();
}
