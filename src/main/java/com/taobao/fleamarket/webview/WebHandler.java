package com.taobao.fleamarket.webview;

import android.os.Handler;

/** The handler a web screen gives its plugins; released when the plugins go. */
public abstract class WebHandler extends Handler {

    /** Drops the handler's hold on its screen. */
    public abstract void release();
}
