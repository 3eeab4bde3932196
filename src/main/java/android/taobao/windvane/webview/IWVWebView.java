package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;

/** What the JS bridge needs of a web view: run script in the page, and its host. */
public interface IWVWebView {

    void evaluateJavascript(String script);

    Context getContext();

    View getView();

    String getUrl();

    void loadUrl(String url);
}
