/*
 * Callback with a success outcome and a failure outcome carrying a string.
 */
package com.taobao.fleamarket.chatwindow;

public interface FaceCallBack {
    public void onSuccess();
    public void onFail(String e);
}
