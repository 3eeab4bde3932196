/*
 * Marker annotation with no members, kept at runtime so it can be read by reflection.
 */
package com.taobao.fleamarket.ui;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedWifi {
}
