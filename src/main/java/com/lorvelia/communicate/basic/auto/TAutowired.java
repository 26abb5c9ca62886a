/*
 * Runtime-retained marker annotation for fields; it declares no members.
 */
package com.lorvelia.communicate.basic.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TAutowired {
}
