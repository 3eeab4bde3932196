/*
 * Kept at runtime so EnvConfig can read it by reflection; EnvConfig puts each element into a map
 * by key, so a later duplicate key wins.
 */
package com.taobao.android.envconfig.api.kv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The environment values, put on com.taobao.android.envconfig.__EnvConfig_Key_Value_Annotations.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnvKeyValues {
    EnvKeyValue[] values();
}
