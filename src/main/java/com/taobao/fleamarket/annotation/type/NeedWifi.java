package com.taobao.fleamarket.annotation.type;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 使用这个注解标记的方法,会检查网络后才会执行
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedWifi {

}
