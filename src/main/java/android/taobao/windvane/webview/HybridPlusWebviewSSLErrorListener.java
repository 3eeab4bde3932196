package android.taobao.windvane.webview;

/**
 * Told by HybridPlusWebView when a page's certificate fails: -602 when it is out of its dates,
 * -601 when it does not verify.
 */
public interface HybridPlusWebviewSSLErrorListener {

	void onError(int error);
}
