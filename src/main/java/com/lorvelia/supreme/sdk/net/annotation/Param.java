package com.lorvelia.supreme.sdk.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求参数字段的说明
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {

    /**
     * 参数名，空时用字段名
     */
    String name() default "";

    /**
     * 上级参数，以 "/" 分隔，如 "data/user"
     */
    String parent() default "";

    /**
     * 为 false 时，空值不作为参数
     */
    boolean nullable() default true;

    /**
     * 文件参数（File 或文件路径）
     */
    boolean isFile() default false;
}
