/*
 * Receives the outcome of a send as either onFail or onSuccess.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 发送结果回调函数
 * 
 */
public interface SendResultCallback {

    /**
     * 发送结果处理
     */
    void onFail();

    void onSuccess();
}
