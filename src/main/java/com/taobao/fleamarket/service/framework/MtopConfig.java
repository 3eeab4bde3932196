/*
 * Class-level runtime annotation that declares which remote API a service calls and how the
 * request runs. MtopConfigAnnotation reads it when the service is constructed.
 */
package com.taobao.fleamarket.service.framework;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.datamanage.api.Api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required because the values are read by reflection with getAnnotation when
 * the service is built.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MtopConfig {

    Api api();

    GlobalQueuePriority priority() default GlobalQueuePriority.DEFAULT;

    boolean async() default false;

    boolean needLogin() default false;

    boolean needCache() default false;

}
