/*
 * Answers one page call by running JavaScript that calls window.WindVane.onSuccess or onFailure
 * with the call's token and a JSON string. It also fires named events through
 * window.WindVane.fireEvent. Without a web view, every method does nothing.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

/**
 * One call from a page: answers it once, through the page's bridge runtime
 * ({@code window.WindVane.onSuccess/onFailure}), and fires page events.
 */
public class WVCallBackContext {

    private final IWVWebView webView;
    private final String token;

    public WVCallBackContext(IWVWebView webView, String token) {
        this.webView = webView;
        this.token = token;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        // The result's own code wins, and HY_SUCCESS fills in only when none was set; e.g. new
        // WVResult() sends {"ret":"HY_SUCCESS"}.
        callback("onSuccess", result.toJsonString(WVResult.SUCCESS));
    }

    public void success(String json) {
        callback("onSuccess", json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        callback("onFailure", result.toJsonString(WVResult.FAIL));
    }

    public void error(String json) {
        callback("onFailure", json);
    }

    public void fireEvent(String event, String data) {
        if (webView != null) {
            webView.evaluateJavascript("window.WindVane&&window.WindVane.fireEvent(" + JSONObject.quote(event) + ","
                    + JSONObject.quote(data == null ? "{}" : data) + ");");
        }
    }

    private void callback(String fn, String json) {
        if (webView != null) {
            // JSONObject.quote makes the token and payload escaped JavaScript string literals, so
            // the page gets the JSON as a string. The leading guard skips the call when the
            // runtime is absent.
            webView.evaluateJavascript("window.WindVane&&window.WindVane." + fn + "(" + JSONObject.quote(token) + ","
                    + JSONObject.quote(json == null ? "{}" : json) + ");");
        }
    }
}
