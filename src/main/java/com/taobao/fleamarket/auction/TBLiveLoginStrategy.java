/*
 * Connects the live room's ILoginStrategy to the app's single login session. isLogin, getNick and
 * getUserId read UserLoginInfo.getInstance() on every call, so they follow sign-ins and sign-outs
 * at once. login passes the request to LoginHelper and maps its three outcomes onto the listener's
 * two.
 */
package com.taobao.fleamarket.auction;

import com.taobao.android.loginbusiness.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.taolive.thirdparty.ILoginStrategy;

/**
 * The app's login as the live room asks for it: the signed-in user, and the login page when there
 * is none.
 */
public class TBLiveLoginStrategy implements ILoginStrategy {

    @Override
    public boolean isLogin() {
        return UserLoginInfo.getInstance().isLogin();
    }

    @Override
    public void login(final ILoginListener listener) {
        // Closing the login page without signing in also reports onLoginFail, because the listener
        // has no cancel outcome.
        LoginHelper.login(new LoginCallback() {
            @Override
            public void onSuccess() {
                listener.onLoginSuccess();
            }

            @Override
            public void onFailed() {
                listener.onLoginFail();
            }

            @Override
            public void onCancel() {
                listener.onLoginFail();
            }
        });
    }

    @Override
    public String getNick() {
        return UserLoginInfo.getInstance().getNick();
    }

    @Override
    public String getUserId() {
        return UserLoginInfo.getInstance().getUserId();
    }
}
