package com.taobao.android.envconfig.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on the class __EnvConfig__Annotations of a package: names the class that implements the
 * environment interfaces of that package.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EncloseEnv {
    Class<?> clazz();
}
