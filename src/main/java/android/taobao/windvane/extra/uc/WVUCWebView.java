package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The UC-engine web view with the JS bridge joined: pages call native plugins by loading
 * {@code hybrid://Plugin:token/method?params}, which {@link WVUCWebViewClient} hands on.
 */
public class WVUCWebView extends WebView implements IWVWebView {

    private final Map<String, WVApiPlugin> plugins = new HashMap<String, WVApiPlugin>();

    /** The UC engine needs no library here: the view hands on to the system web view. */
    public static void initUCLIb(Context context) {
    }

    public WVUCWebView(Context context) {
        super(context);
        init(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WVUCWebViewClient(context));
        setWebChromeClient(new WVUCWebChromeClient(context));
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public View getView() {
        return this;
    }

    /** A callback context for events the app fires into the page (it answers no call). */
    public WVCallBackContext getWVCallBackContext() {
        return new WVCallBackContext(this, "");
    }

    public void goBackOrForward(int steps) {
        getCoreView().goBackOrForward(steps);
    }

    @Override
    public WVApiPlugin getJsObject(String name) {
        return plugins.get(name);
    }

    @Override
    public void addJsObject(String name, WVApiPlugin plugin) {
        plugins.put(name, plugin);
    }

    /** The result of an activity that a plugin started, handed on to the plugins that this page's calls made. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (WVApiPlugin plugin : plugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
