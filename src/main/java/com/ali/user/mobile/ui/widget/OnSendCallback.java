package com.ali.user.mobile.ui.widget;

/**
 * 发送按钮回调函数
 * 
 */
public interface OnSendCallback {

    /**
     * 发送时回调，结果通过 callback 通知
     */
    void onSend(SendResultCallback callback);
}
