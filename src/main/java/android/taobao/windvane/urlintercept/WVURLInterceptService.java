package android.taobao.windvane.urlintercept;

/** Holds the address interceptor that the app registers. */
public class WVURLInterceptService {

    private static WVURLIntercepterDefault intercepter;

    public static void registerWVURLIntercepter(WVURLIntercepterDefault urlIntercepter) {
        intercepter = urlIntercepter;
    }
}
