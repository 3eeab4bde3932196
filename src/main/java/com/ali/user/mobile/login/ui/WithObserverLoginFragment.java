/*
 * Adds login-page interaction tracking to the common login fragment. Every hook is registered
 * under the page name "P_login". onAttach and afterViews only call through to the base class. The
 * tracking is wired up in initPageViews, using views that CommonLoginFragment owns.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;

import com.ali.user.mobile.login.track.LoginHistoryHelper;

public abstract class WithObserverLoginFragment extends CommonLoginFragment {
    public static final String PAGE_NAME = "P_login";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    @Override
    protected void initPageViews() {
        // The page is initialized first, then each view is bound to its control key. The account
        // field gets key, focus and click hooks, the password field gets a key hook, and the
        // container gets a touch hook.
        LoginHistoryHelper.initPage(PAGE_NAME);
        LoginHistoryHelper.onKeyDown(this.mAccountInputView, PAGE_NAME, "l_user");
        LoginHistoryHelper.onFocusChange(this.mAccountInputView, PAGE_NAME, "l_user");
        LoginHistoryHelper.onControlClick(PAGE_NAME, "l_user");
        LoginHistoryHelper.onFocusChange(this.mLoginButton, PAGE_NAME, "l_login");
        LoginHistoryHelper.onControlClick(PAGE_NAME, "l_login");
        LoginHistoryHelper.onFocusChange(this.mRegistNewTV, PAGE_NAME, "l_reg");
        LoginHistoryHelper.onControlClick(PAGE_NAME, "l_reg");
        LoginHistoryHelper.onFocusChange(this.mLoginFindPwd, PAGE_NAME, "l_findpwd");
        LoginHistoryHelper.onControlClick(PAGE_NAME, "l_findpwd");
        LoginHistoryHelper.onKeyPwdDown(this.mPasswordInput, PAGE_NAME, "l_pwd");
        LoginHistoryHelper.onTouchScreen(this.mViewContainers, PAGE_NAME, "l_container");

    }

}
