/*
 * Has an empty target list, so it can only appear nested as an element of EnvKeyValues.
 */
package com.taobao.android.envconfig.api.kv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One environment value under its key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface EnvKeyValue {
    String key();

    String value();
}
