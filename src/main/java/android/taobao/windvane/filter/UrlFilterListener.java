package android.taobao.windvane.filter;

import android.taobao.windvane.filter.rule.URLInfo;

/** Told of each address a filter took, with what the rules made of it. */
public interface UrlFilterListener {
    void onUrlIntercept(URLInfo info, int token);
}
