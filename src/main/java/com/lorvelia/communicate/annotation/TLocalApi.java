/*
 * Marks a class for local registration against one TServiceClass entry, with an optional process
 * name. CLASS retention keeps the annotation in class files but not at runtime.
 */
package com.lorvelia.communicate.annotation;

import com.lorvelia.communicate.basic.TServiceClass;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface TLocalApi {

    /**
     * 映射到通信标准接口文件的类名.
     */
    TServiceClass serviceClass();

    /**
     * 该类采用哪个进程，默认采用AndroidMainfest进程
     */
    String processName() default "";

}
