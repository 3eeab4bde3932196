/*
 * Intercepts any non-null URL whenever a listener is set and reports the hit with no URL details;
 * TBUrlFilter overrides doFilter with rule-based matching.
 */
package android.taobao.windvane.filter;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;

public class BaseUrlFilter implements UrlFilter {
    protected Context context;
    protected UrlFilterListener listener;

    public BaseUrlFilter(Context context2, UrlFilterListener listener2) {
        this.context = context2;
        this.listener = listener2;
    }

    public boolean doFilter(String url) {
        TaoLog.d("BaseUrlFilter", "url:" + url);
        if (!(url == null || this.listener == null)) {
            this.listener.onUrlIntercept(null, 0);
            return true;
        }
        return false;
    }
}
