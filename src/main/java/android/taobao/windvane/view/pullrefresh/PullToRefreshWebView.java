/*
 * Binds the pull gesture to a HybridWebView, which the base class creates during construction; a
 * completed pull reloads whatever page the view currently shows.
 */
package android.taobao.windvane.view.pullrefresh;

import android.content.Context;
import android.taobao.windvane.webview.HybridWebView;
import android.webkit.WebView;

/** A hybrid web view that reloads its page when pulled. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected WebView createRefreshableView(Context context) {
        return new HybridWebView(context);
    }

    @Override
    protected void onRefresh() {
        getRefreshableView().reload();
    }
}
