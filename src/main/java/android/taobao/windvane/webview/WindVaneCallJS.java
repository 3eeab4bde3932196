/*
 * Sends a native result back to the page by loading a javascript: address that calls
 * window.WindVane.onSuccess or onFailure with the call's sid and JSON text. A context of any other
 * type, or one without a web view, is ignored.
 */
package android.taobao.windvane.webview;

import org.json.JSONObject;

/** Answers a call that came through {@link WindVaneJSBridge}, in the page that made it. */
public class WindVaneCallJS {

    public static void methodResultSuccessCall(Object callContext, String json) {
        call(callContext, "onSuccess", json);
    }

    public static void methodResultFailureCall(Object callContext, String json) {
        call(callContext, "onFailure", json);
    }

    private static void call(Object callContext, String fn, String json) {
        if (!(callContext instanceof WindVaneJSBridge.CallMethodContext)) {
            return;
        }
        WindVaneJSBridge.CallMethodContext ctx = (WindVaneJSBridge.CallMethodContext) callContext;
        if (ctx.webview == null) {
            return;
        }
        // Both arguments go through JSONObject.quote, so the JSON reaches the page as a string,
        // not an object; a null sid becomes "" and null json becomes "{}". The window.WindVane&&
        // guard makes the script do nothing on a page without that object.
        ctx.webview.loadUrl("javascript:window.WindVane&&window.WindVane." + fn + "("
                + JSONObject.quote(ctx.sid == null ? "" : ctx.sid) + "," + JSONObject.quote(json == null ? "{}" : json) + ");");
    }
}
