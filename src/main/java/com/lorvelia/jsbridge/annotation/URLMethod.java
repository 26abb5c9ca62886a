package com.lorvelia.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * use to annotate the location.url method
 */

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface URLMethod {

    /**
     * set this that you can handle self when some url's hosts,params ,etc
     */
    boolean intercept() default false;

    /*method name*/
    String name() default "";

    /*method version*/
    int version() default 1;

}
