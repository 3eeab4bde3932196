package com.taobao.fleamarket.activity.login;

import android.text.TextUtils;

import com.taobao.android.loginbusiness.TaobaoLoginUserInfo;

/**
 * The signed-in user as the app's screens see it: one instance that reads the login session.
 */
public class UserLoginInfo {

    private static final UserLoginInfo instance = new UserLoginInfo();

    private UserLoginInfo() {
    }

    public static UserLoginInfo getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return TaobaoLoginUserInfo.isLogin();
    }

    public String getUserId() {
        return TaobaoLoginUserInfo.getUserId();
    }

    /** The user id as a number, or null when there is none or it is not a number. */
    public Long getUserIdByLong() {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        try {
            return Long.valueOf(userId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getNick() {
        return TaobaoLoginUserInfo.getNick();
    }

    public String getSid() {
        return TaobaoLoginUserInfo.getSid();
    }

    /** True when the signed-in user has this id. */
    public boolean isMe(String userId) {
        return isLogin() && !TextUtils.isEmpty(userId) && userId.equals(getUserId());
    }

    /** Matches on the id when one is given, else on the nick. */
    public boolean isMe(String userId, String nick) {
        if (!TextUtils.isEmpty(userId)) {
            return isMe(userId);
        }
        return isLogin() && !TextUtils.isEmpty(nick) && nick.equals(getNick());
    }
}
