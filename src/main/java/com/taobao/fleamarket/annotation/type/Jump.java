/*
 * Runtime-retained, documented annotation carrying a string value, empty by default, and an
 * enableJump flag that defaults to true.
 */
package com.taobao.fleamarket.annotation.type;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Jump {

	abstract String value() default "";

	boolean enableJump() default true;
	
}
