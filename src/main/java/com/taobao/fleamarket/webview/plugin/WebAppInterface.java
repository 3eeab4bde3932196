/*
 * Bridges web page calls to the hosting WebHybridActivity's Handler: execute routes four action
 * names to methods that each post a Message with its own what code for the activity's handler to
 * act on. initialize must run first, because it is where the handler is fetched, and onDestroy
 * releases and drops it. When the context is not a WebHybridActivity the handler stays null, so
 * messages are skipped while the callbacks still report success.
 */
package com.taobao.fleamarket.webview.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHandler;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.bean.NavigatorRightItem;

public class WebAppInterface extends WVApiPlugin {

	public static final String PLUGIN_NAME = "WebAppInterface";
	/**
	 * Handler taken from the host activity; null unless the context is a WebHybridActivity.
	 */
	private Handler mHandler;

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        if(mContext instanceof WebHybridActivity) {
            this.mHandler = ((WebHybridActivity)mContext).getHandler();
        }
    }

    @Override
    public void onDestroy() {
        if(mHandler != null && mHandler instanceof WebHandler) {
            ((WebHandler)mHandler).release();
        }
        // Cleared before super.onDestroy so any later bridge call posts nothing instead of
        // reaching a released handler.
        mHandler = null;
        super.onDestroy();
    }

    public void pop(Object str, String params) {
        Message msg = Message.obtain();
        // The raw params string is passed on unparsed as the message payload.
        msg.obj = params;
        msg.what = 821121;
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        ((WVCallBackContext) str).success();
    }

    public void enableHookNativeBack(WVCallBackContext str, String params) {
        Message msg = Message.obtain();
        msg.what = 821123;
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }
        str.success();
    }

    public void setNaviBarRightItem(WVCallBackContext str, String params) {
        if(!TextUtils.isEmpty(params)) {
            try {
                NavigatorRightItem navItem = JSON.parseObject(params, NavigatorRightItem.class);
                // A message is posted only when both title and func are non-empty; otherwise
                // nothing is sent, yet success is still reported.
                if(navItem!=null && !StringUtil.isEmpty(navItem.title) && !StringUtil.isEmpty(navItem.func)) {
                    Message msg = Message.obtain();
                    msg.what = 821122;
                    msg.obj = navItem;
                    if(mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
                str.success();
            } catch(Exception e) {
                TaoLog.e(PLUGIN_NAME, "setNaviBarRightItem: param parse to JSON error, param=" + params);
                str.error();
            }
        }
    }

    public void clearNaviBarRightItem(WVCallBackContext str, String params) {
    		Message msg = Message.obtain();
            msg.what = 821124;
            Bundle bd = new Bundle();
            // An empty Bundle is the payload; the what code alone identifies the request.
            msg.obj = bd;
            if(mHandler != null) {
                mHandler.sendMessage(msg);
            }
            str.success();
    }

	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		if("setNaviBarRightItem".equals(action)) {
            setNaviBarRightItem(callbackContext, params);
        } else if("pop".equals(action)) {
            pop(callbackContext, params);
		} else if("clearNaviBarRightItem".equals(action)) {
			clearNaviBarRightItem(callbackContext, params);
		} else if("enableHookNativeBack".equals(action)) {
            enableHookNativeBack(callbackContext, params);
        } else {
            // An unknown action returns false; each of the four listed actions returns true.
            return false;
        }
        return true;
	}

}
