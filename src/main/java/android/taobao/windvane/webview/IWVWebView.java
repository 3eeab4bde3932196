package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.view.View;

/** What the JS bridge needs of a web view: run script in the page, its host, and the plugins its page's calls made. */
public interface IWVWebView {

    void evaluateJavascript(String script);

    Context getContext();

    View getView();

    String getUrl();

    void loadUrl(String url);

    /** The plugin of that name that a call from this page made, or null. */
    WVApiPlugin getJsObject(String name);

    /** Keeps the plugin that a call from this page made, for the page's next calls and the host's results. */
    void addJsObject(String name, WVApiPlugin plugin);
}
