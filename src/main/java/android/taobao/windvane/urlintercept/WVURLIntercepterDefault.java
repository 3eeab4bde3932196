package android.taobao.windvane.urlintercept;

/** The default address interceptor: pages load as they are. */
public class WVURLIntercepterDefault {
}
