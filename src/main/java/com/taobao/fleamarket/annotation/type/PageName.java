package com.taobao.fleamarket.annotation.type;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The tracking name of a page; PageTracker reports it as "Page_xy" + value.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PageName {
    String value();
}
