/*
 * Lets the OnLoginCaller act at each login step, then reports the step's end through a local
 * broadcast. Each notify method hands the caller an EmptyNotifyCaller; when the caller invokes
 * notifyPacelable, an intent with action NOTIFYLOGIN and a finish step is sent through the
 * LocalBroadcastManager built in the constructor, and the send result is logged. The pre and post
 * steps carry the login result and the caller's Parcelable along, while fail and cancel carry only
 * the step.
 */
package com.ali.user.mobile.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.login.EmptyNotifyCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public class LoginBizNotifier {
    private Context context;
    private LocalBroadcastManager broadcastManager;
    private OnLoginCaller loginCaller;

    public LoginBizNotifier(Context context, OnLoginCaller loginCaller) {
        this.loginCaller = loginCaller;
        this.context = context;
        // LocalBroadcastManager keeps these intents inside the process, so only receivers
        // registered with this same manager see them.
        broadcastManager = LocalBroadcastManager.getInstance(this.context);

    }

    /**
     * Nothing is broadcast unless filterLogin calls notifyPacelable on the callback; the result is
     * final so the callback can attach it later.
     */
    public void preNotify(final UnifyLoginRes unifyLoginRes) {
        loginCaller.filterLogin(unifyLoginRes, new EmptyNotifyCaller() {
            @Override
            public void notifyPacelable(Parcelable bizRes) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "preFinish");
                intent.putExtra("loginRes", unifyLoginRes);
                intent.putExtra("bizRes", bizRes);
                // sendBroadcast returns false when no registered receiver matches the action; that
                // outcome is only logged, never retried.
                boolean sendResult = broadcastManager.sendBroadcast(intent);
                LoggerUtil.i("LoginBizNotifier",
                        "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult="
                                + sendResult);
            }
        });
    }

    /**
     * Same flow as preNotify, but driven by postFinishLogin and reported as step postFinish.
     */
    public void postNotify(final UnifyLoginRes unifyLoginRes) {
        loginCaller.postFinishLogin(unifyLoginRes, new EmptyNotifyCaller() {
            @Override
            public void notifyPacelable(Parcelable bizRes) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "postFinish");
                intent.putExtra("loginRes", unifyLoginRes);
                intent.putExtra("bizRes", bizRes);
                boolean sendResult = broadcastManager.sendBroadcast(intent);
                LoggerUtil.i("LoginBizNotifier",
                        "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult="
                                + sendResult);

            };
        });
    }

    /**
     * The bizRes handed to the callback is dropped here; the failFinish intent carries only the
     * step.
     */
    public void failNotify() {
        loginCaller.failLogin(new EmptyNotifyCaller() {
            @Override
            public void notifyPacelable(Parcelable bizRes) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "failFinish");
                boolean sendResult = broadcastManager.sendBroadcast(intent);
                LoggerUtil.i("LoginBizNotifier",
                        "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult="
                                + sendResult);
            };
        });
    }

    /**
     * Same as failNotify, but driven by cancelLogin and reported as step cancelFinish.
     */
    public void cancelNotify() {
        loginCaller.cancelLogin(new EmptyNotifyCaller() {
            @Override
            public void notifyPacelable(Parcelable bizRes) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "cancelFinish");
                boolean sendResult = broadcastManager.sendBroadcast(intent);
                LoggerUtil.i("LoginBizNotifier",
                        "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult="
                                + sendResult);
            }
        });
    }
}
