/*
 * Runtime-retained annotation for entity classes that carries a SyncType, which is GET when not
 * given.
 */
package com.taobao.module.advancedao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Sync {

    SyncType type() default SyncType.GET;

    public enum SyncType {
        GET,
        LOAD
    }
}
