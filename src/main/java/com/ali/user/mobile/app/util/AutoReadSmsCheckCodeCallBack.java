/*
 * Callback that receives a check code read automatically from an SMS.
 */
package com.ali.user.mobile.app.util;

public interface AutoReadSmsCheckCodeCallBack {
    public void OnAutoReadSms(String checkCode);
}
