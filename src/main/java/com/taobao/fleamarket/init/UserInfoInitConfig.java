/*
 * Pushes the logged-in user into analytics, push binding and messaging, or clears the user from
 * push and analytics on logout. Both methods print and swallow any exception, so the caller keeps
 * running.
 */
package com.taobao.fleamarket.init;

import android.content.Context;

import com.taobao.android.loginbusiness.TaobaoLoginUserInfo;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.function.agoo.PushMessageManager;
import com.ut.mini.UTAnalytics;

/**
 * 用户信息初始化
 */
public class UserInfoInitConfig {

    public static void updateUserState(Context context) {
        try {
            // Nothing happens when no user is logged in, so callers need not check first.
            if(TaobaoLoginUserInfo.isLogin()) {
                UTAnalytics.getInstance().updateUserAccount(TaobaoLoginUserInfo.getNick(), TaobaoLoginUserInfo.getUserId());
                PushMessageManager.getInstance().bindUser(context, TaobaoLoginUserInfo.getUserId());
                IdleFishTbwMessage.getInstance().update(UserLoginInfo.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unbindUserState(Context context) {
        try {
            PushMessageManager.getInstance().unbindUser(context);
            // An empty nick and id clear the analytics account that updateUserState set.
            UTAnalytics.getInstance().updateUserAccount("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
