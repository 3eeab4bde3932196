/*
 * Runtime-retained annotation whose value names the category that PageTypeStatistics files the
 * annotated page under.
 */
package com.taobao.fleamarket.annotation.type;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PageType {
    String value();
}
