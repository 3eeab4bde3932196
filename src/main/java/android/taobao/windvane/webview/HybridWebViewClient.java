/*
 * Each callback first updates a HybridWebView's own overlays and then forwards to the app client,
 * if one is set, so the app sees each call after the views change. A view of any other type gets
 * only the forwarding. Certificate failures also go to a HybridPlusWebView's listener, while the
 * decision on the handler stays with the app client or the platform default.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.filter.UrlFilter;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The hybrid view's client: the URL filter may take an address first; the waiting, error and
 * navigation views follow the page's load; an app client set on top gets every call too.
 */
public class HybridWebViewClient extends WebViewClient {

    protected Context mContext;
    private WebViewClient extra;
    private UrlFilter urlFilter;

    public HybridWebViewClient(Context context) {
        mContext = context;
    }

    public void setWebViewClient(WebViewClient client) {
        extra = client;
    }

    public void setUrlFilter(UrlFilter filter) {
        urlFilter = filter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The filter is asked first; when it takes the address, the app client is never asked and
        // the view does not load it.
        if (urlFilter != null && urlFilter.doFilter(url)) {
            return true;
        }
        // With no app client, false lets the web view load the address itself.
        return extra != null && extra.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The error page is hidden before the spinner shows, so a new load after a failed one
        // doesn't leave the old error over it.
        if (view instanceof HybridWebView) {
            ((HybridWebView) view).hideErrorPage();
            ((HybridWebView) view).showWaittingView();
        }
        if (extra != null) {
            extra.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof HybridWebView) {
            ((HybridWebView) view).hideWaittingView();
            ((HybridWebView) view).resetNaviBar();
        }
        if (extra != null) {
            extra.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The spinner is hidden first so it isn't left spinning over the error page.
        if (view instanceof HybridWebView) {
            ((HybridWebView) view).hideWaittingView();
            ((HybridWebView) view).loadErrorPage();
        }
        if (extra != null) {
            extra.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // This only reports the failure; the handler is still passed on below to proceed or
        // cancel.
        if (view instanceof HybridPlusWebView) {
            ((HybridPlusWebView) view).onSslError(error);
        }
        if (extra != null) {
            extra.onReceivedSslError(view, handler, error);
        } else {
            // The platform default cancels the load.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
