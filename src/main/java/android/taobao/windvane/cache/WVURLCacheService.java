package android.taobao.windvane.cache;

/** Holds the page-cache rule that the app registers. */
public class WVURLCacheService {

    private static WVURLCacheDefault handler;

    public static void registerURLCacheRuleHandler(WVURLCacheDefault ruleHandler) {
        handler = ruleHandler;
    }
}
