package com.taobao.taolive.thirdparty;

/**
 * The host app's login state.
 */
public interface ILoginStrategy {

    /** Told how a login that {@link #login} started ended. */
    interface ILoginListener {
        void onLoginSuccess();

        void onLoginFail();
    }

    boolean isLogin();

    void login(ILoginListener listener);

    String getNick();

    String getUserId();
}
