package android.taobao.windvane.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

/**
 * Hands a page's call {@code hybrid://Plugin:token/method?params} on to the registered plugin
 * (the one the web view keeps from its page's earlier calls, else a new one that it then keeps),
 * on the main thread, and answers the page when no plugin or action takes it.
 */
public class WVJsBridge {

    private static final String TAG = "WVJsBridge";
    public static final String SCHEME = "hybrid://";
    private static final WVJsBridge INSTANCE = new WVJsBridge();

    private Handler handler;
    private boolean enabled;

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        enabled = true;
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith(SCHEME);
    }

    /** Parses and runs one call; returns false when the address is no bridge call. */
    public boolean callMethod(final IWVWebView webView, String url) {
        if (!isBridgeUrl(url)) {
            return false;
        }
        String rest = url.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return false;
        }
        String head = rest.substring(0, slash);
        String tail = rest.substring(slash + 1);
        int colon = head.indexOf(':');
        final String plugin = colon < 0 ? head : head.substring(0, colon);
        String token = colon < 0 ? "" : head.substring(colon + 1);
        int q = tail.indexOf('?');
        final String method = q < 0 ? tail : tail.substring(0, q);
        final String params = q < 0 ? "{}" : Uri.decode(tail.substring(q + 1));
        final WVCallBackContext callback = new WVCallBackContext(webView, token);
        Runnable call = new Runnable() {
            @Override
            public void run() {
                exec(webView, plugin, method, params, callback);
            }
        };
        if (!enabled || handler == null || Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            handler.post(call);
        }
        return true;
    }

    void exec(IWVWebView webView, String plugin, String method, String params, WVCallBackContext callback) {
        // a web view keeps the plugins that its page's calls made, so that a later call and a result that the
        // page's host hands on reach the plugin that started it
        WVApiPlugin p = webView == null ? null : webView.getJsObject(plugin);
        if (p == null) {
            p = WVPluginManager.createPlugin(plugin, webView == null ? null : webView.getContext(), webView);
            if (p != null && webView != null) {
                webView.addJsObject(plugin, p);
            }
        }
        if (p == null) {
            TaoLog.w(TAG, "no plugin " + plugin);
            callback.error(new WVResult(WVResult.NO_HANDLER));
            return;
        }
        if (!p.execute(method, params, callback)) {
            TaoLog.w(TAG, "plugin " + plugin + " has no action " + method);
            callback.error(new WVResult(WVResult.NO_HANDLER));
        }
    }
}
