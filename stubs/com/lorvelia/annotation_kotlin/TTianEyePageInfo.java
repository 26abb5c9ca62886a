/*
 * Stand-in for TianEye's page annotation (the maker's analytics SDK, not served): names a page for
 * its page events.
 */
package com.lorvelia.annotation_kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TTianEyePageInfo {
    String page_name();

    String bizlevel();

    int is_show();
}
