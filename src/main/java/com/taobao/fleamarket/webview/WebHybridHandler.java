/*
 * Routes messages from the hybrid page's handler to WebHybridActivity. After the base WebHandler
 * dispatch, four what codes deliver a result string, set or clear the right title-bar button, or
 * enable the JS back hook. The activity reference is kept until release() clears it; after that,
 * only the base dispatch runs.
 */
package com.taobao.fleamarket.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.taobao.fleamarket.webview.bean.NavigatorRightItem;
import com.uc.webview.export.WebBackForwardList;

public class WebHybridHandler extends WebHandler {
    private WebHybridActivity activity;
    public WebHybridHandler(WebHybridActivity activity){
        this.activity = activity;
    }
    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (activity == null)
            return;
        switch (msg.what) {
            case 821121:
                // The string result goes back to the caller as the data extra with RESULT_OK. The
                // activity finishes only when the web view cannot step back to a previous page.
                String resultData = (String) msg.obj;
                Intent it= activity.getIntent();
                it.putExtra("data", resultData);
                activity.setResult(Activity.RESULT_OK, it);
                if (!goBackInHistory()) {
                    activity.finish();
                }
                break;
            case 821122:
                Object o = msg.obj;
                // Messages whose obj is not a NavigatorRightItem are ignored.
                if (o != null && o instanceof NavigatorRightItem) {
                    NavigatorRightItem navigatorRightItem = (NavigatorRightItem) o;
                    activity.setRightItem(navigatorRightItem);
                }
                break;
            case 821123:
                activity.setHookNativeBack(true);
                break;
            case 821124:
                activity.clearRightItem();
                break;

        }
    }

    /**
     * Goes back one entry only when the web view can go back, the current index is above 0 and the
     * previous entry has a URL. Any exception counts as no step back, so the caller finishes
     * instead.
     */
    private boolean goBackInHistory() {
        try {
            if (activity.getWebViewFragment().getWebView().canGoBack()) {
                WebBackForwardList mWebBackForwardList = activity.getWebViewFragment().getWebView().copyBackForwardList();
                //位于除第一个以外的历史位置上才可以回退
                if (mWebBackForwardList.getCurrentIndex() > 0) {
                    String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                    if (historyUrl != null) {
                        activity.getWebViewFragment().getWebView().goBack();
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * remove the activity ref
     */
    @Override
    public void release() {
        this.activity = null;
    }
}
