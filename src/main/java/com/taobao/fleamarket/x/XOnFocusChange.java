package com.taobao.fleamarket.x;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method(View, boolean) that XUtil binds as the focus handler of the views with the given ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XOnFocusChange {
    int[] value();
}
