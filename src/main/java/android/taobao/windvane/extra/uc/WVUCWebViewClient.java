package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/** Hands the page's bridge calls on to the plugins; other addresses load as usual. */
public class WVUCWebViewClient extends WebViewClient {

    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view instanceof IWVWebView && WVJsBridge.isBridgeUrl(url)) {
            // A call without '/' returns false, so the view tries to load it.
            return WVJsBridge.getInstance().callMethod((IWVWebView) view, url);
        }
        return false;
    }
}
