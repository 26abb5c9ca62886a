package com.lorvelia.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * use to annotate the js method
 */

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface JSMethod {

    /* method name*/
    String name() default "";
    /* method version*/
    int version() default 1;
}
