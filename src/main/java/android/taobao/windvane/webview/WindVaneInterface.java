package android.taobao.windvane.webview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解：让通过addJsObjectMap载入的类，通过此注解来声明，哪些方法是可以被JS调用的
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface WindVaneInterface {
}
