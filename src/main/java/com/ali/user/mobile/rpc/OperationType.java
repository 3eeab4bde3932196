/*
 * Marks a service method with its RPC operation type; RpcInvoker reads it reflectively, hence
 * runtime retention, and refuses unannotated methods.
 */
package com.ali.user.mobile.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OperationType注解
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
public @interface OperationType {
    /**
     * 操作对应的rpc的type
     */
	String value();
	String desc() default "";
}
