package android.taobao.windvane.cache;

import android.content.Context;

/** The default page-cache rule: pages are cached in the app's cache folder, a given number at most. */
public class WVURLCacheDefault {

    private final Context context;
    private final String dir;
    private final int maxCount;

    public WVURLCacheDefault(Context context, String dir, int maxCount) {
        this.context = context;
        this.dir = dir;
        this.maxCount = maxCount;
    }
}
