/*
 * Reports whether a model request succeeded; onFail's message may be null.
 */
package com.taobao.fleamarket.activity.detail;

public interface RequestCallBack {
    void onSuccess();
    void onFail(String msg);
}
