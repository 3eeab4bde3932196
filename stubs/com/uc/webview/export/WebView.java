// Stand-in for the UC web engine's view: no UC kernel; it hands everything on to a system
// android.webkit.WebView that it holds as its only child.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Wraps one system WebView, added as its only child, and forwards calls to it. The app's clients
 * are reached only through the CoreClient and CoreChromeClient adapters, which pass this wrapper
 * rather than the system view to them.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView core;
    private final WebSettings settings;
    private WebViewClient client;
    private WebChromeClient chromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        core = new android.webkit.WebView(context);
        addView(core, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(core.getSettings());
        // The adapters are installed once and read the client fields on each callback. Later
        // setWebViewClient or setWebChromeClient calls therefore take effect at once. While a
        // client is null, the adapter falls back: URLs are not overridden, requests are not
        // intercepted, SSL errors are cancelled, and JS dialogs are left to the system.
        core.setWebViewClient(new CoreClient());
        core.setWebChromeClient(new CoreChromeClient());
    }

    /** The system web view everything is handed on to. */
    public android.webkit.WebView getCoreView() {
        return core;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public WebViewClient getWebViewClient() {
        return client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public void loadUrl(String url) { core.loadUrl(url); }
    public void loadUrl(String url, Map<String, String> headers) { core.loadUrl(url, headers); }
    public void loadData(String data, String mimeType, String encoding) { core.loadData(data, mimeType, encoding); }
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        core.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    public void evaluateJavascript(String script, ValueCallback<String> callback) { core.evaluateJavascript(script, callback); }
    public void addJavascriptInterface(Object object, String name) { core.addJavascriptInterface(object, name); }
    public void removeJavascriptInterface(String name) { core.removeJavascriptInterface(name); }
    public String getUrl() { return core.getUrl(); }
    public String getOriginalUrl() { return core.getOriginalUrl(); }
    public String getTitle() { return core.getTitle(); }
    public int getProgress() { return core.getProgress(); }
    public void reload() { core.reload(); }
    public void stopLoading() { core.stopLoading(); }
    public boolean canGoBack() { return core.canGoBack(); }
    public void goBack() { core.goBack(); }
    public boolean canGoForward() { return core.canGoForward(); }
    public void goForward() { core.goForward(); }
    public WebBackForwardList copyBackForwardList() { return new WebBackForwardList(core.copyBackForwardList()); }
    public void clearHistory() { core.clearHistory(); }
    public void clearCache(boolean includeDiskFiles) { core.clearCache(includeDiskFiles); }
    public void setVerticalScrollbarOverlay(boolean overlay) { core.setVerticalScrollbarOverlay(overlay); }
    public void onPause() { core.onPause(); }
    public void onResume() { core.onResume(); }
    public void destroy() { core.destroy(); }

    private class CoreClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client != null && client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (client != null) {
                client.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (client != null) {
                client.onPageFinished(WebView.this, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (client != null) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            if (client != null) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            WebResourceResponse r = client == null ? null : client.shouldInterceptRequest(WebView.this, url);
            return r == null ? null : r.toCore();
        }
    }

    private class CoreChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (chromeClient != null) {
                chromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (chromeClient != null) {
                chromeClient.onReceivedTitle(WebView.this, title);
            }
        }

        @Override
        public void onShowCustomView(android.view.View view, final CustomViewCallback callback) {
            if (chromeClient != null) {
                chromeClient.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }
        }

        @Override
        public void onHideCustomView() {
            if (chromeClient != null) {
                chromeClient.onHideCustomView();
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
            return chromeClient != null && chromeClient.onJsAlert(WebView.this, url, message, result);
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return chromeClient != null && chromeClient.onJsPrompt(WebView.this, url, message, defaultValue, result);
        }
    }
}
