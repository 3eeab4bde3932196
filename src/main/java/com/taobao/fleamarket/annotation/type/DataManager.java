/*
 * Runtime-retained annotation for fields that carries a Class value, so the value can be read back
 * by reflection on the annotated field.
 */
package com.taobao.fleamarket.annotation.type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataManager {
	Class value();
}
