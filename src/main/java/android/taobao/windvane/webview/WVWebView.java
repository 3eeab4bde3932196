/*
 * At construction it enables JavaScript and installs its own client, which sends any address that
 * WVJsBridge recognises as a bridge call to the bridge and does not load it. Plugin instances
 * passed to addJsObject are kept by name, so later lookups through getJsObject get the same
 * object.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform web view with the JS bridge joined: pages call native plugins by loading
 * {@code hybrid://Plugin:token/method?params}.
 */
public class WVWebView extends WebView implements IWVWebView {

    /**
     * One plugin per name; adding under an existing name replaces the earlier one, and an unknown
     * name gives null.
     */
    private final Map<String, WVApiPlugin> plugins = new HashMap<String, WVApiPlugin>();

    public WVWebView(Context context) {
        super(context);
        init();
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // A later setWebViewClient call replaces this client, and bridge addresses then no longer
        // reach the bridge through it.
        setWebViewClient(new WVWebViewClient(getContext()));
    }

    @Override
    public void evaluateJavascript(String script) {
        // A null callback discards the script's result; the two-argument platform method needs API
        // 19.
        evaluateJavascript(script, null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public WVApiPlugin getJsObject(String name) {
        return plugins.get(name);
    }

    @Override
    public void addJsObject(String name, WVApiPlugin plugin) {
        plugins.put(name, plugin);
    }

    /** Hands bridge calls on to the plugins; other addresses load as usual. */
    public static class WVWebViewClient extends WebViewClient {
        protected final Context mContext;

        public WVWebViewClient(Context context) {
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view instanceof IWVWebView && WVJsBridge.isBridgeUrl(url)) {
                WVJsBridge.getInstance().callMethod((IWVWebView) view, url);
                // True keeps the web view from navigating to the bridge address.
                return true;
            }
            // False lets the web view load any other address normally.
            return false;
        }
    }
}
