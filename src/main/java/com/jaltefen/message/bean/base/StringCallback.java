/*
 * String result callback; onFail does nothing unless a subclass overrides it.
 */
package com.jaltefen.message.bean.base;

public abstract class StringCallback {

    public abstract void onResult(String msg);

    public void onFail(String msg) {
    }
}
