package com.taobao.fleamarket.detail.activity;

/**
 * The outcome of one request of the detail screen's models.
 */
public interface RequestCallBack {

    void onSuccess();

    /** msg is the server's message, or null when there is none to show */
    void onFail(String msg);
}
