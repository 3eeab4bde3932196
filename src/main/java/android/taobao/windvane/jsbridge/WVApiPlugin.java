package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

/** A native API that pages call by name through the JS bridge. */
public abstract class WVApiPlugin {

    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Runs {@code action}; false tells the page that the plugin has no such action. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    /** The result of an activity that an action started, handed on by the page's host. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
