/*
 * Concrete Taobao login fragment used at runtime and by the Alipay page's switch. Its layout comes
 * from onCreateView, and onViewCreated binds the view fields and calls afterViews. notifyChange
 * and setRecentList are posted to the Handler's thread. deleteAccount and readRecentHistory go to
 * BackgroundExecutor, so history storage is read off the caller's thread. Its builder yields an
 * instance whose argument bundle is non-null but empty.
 */
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.resource.ids.ResourceIds.LayoutIds;
import com.ali.user.mobile.resource.ids.ResourceIds.ViewIds;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final  class TaobaoUserLoginFragment_
    extends TaobaoUserLoginFragment
{

    /**
     * Set by onCreateView; until then every lookup returns null.
     */
    private View contentView_;
    /**
     * Bound at construction to the current thread's looper, which runs every posted task.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The empty init_ runs first; TaobaoUserLoginFragment.onCreate then reads the arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * CommonLoginFragment.afterViews dereferences every field assigned here; a missing id leaves
     * null and fails there.
     */
    private void afterSetContentView_() {
        mViewContainers = findViewById(ViewIds.viewContainers);
        mLoginButton = ((Button) findViewById(ViewIds.loginButton));
        mPasswordInputBox = ((AUInputBox) findViewById(ViewIds.userPasswordInput));
        mLoginFindPwd = ((TextView) findViewById(ViewIds.loginFindPwd));
        mTitleBar = ((AUTitleBar) findViewById(ViewIds.titlebar));
        mRegistNewTV = ((TextView) findViewById(ViewIds.registNewUser));
        mSwitchUserLogin = ((TextView) findViewById(ViewIds.switchLogin));
        mLoginCheckCodeGetter = ((AUCheckCodeGetter) findViewById(ViewIds.checkCodeGetter));
        mAccountCompleteTextView = ((AUAutoCompleteTextView) findViewById(ViewIds.userAccountInput));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // The layout is inflated, not attached, only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(LayoutIds.taobaouser_login_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated comes after onCreateView, so contentView_ is ready for the lookups.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TaobaoUserLoginFragmentBuilder builder() {
        return new TaobaoUserLoginFragmentBuilder();
    }

    @Override
    public void notifyChange(final LoginHistory loginHistory) {
        // Reposts the inherited notifyChange to the handler's thread; the call returns before it
        // runs.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Outer.super targets the inherited method, avoiding recursion into this override.
                TaobaoUserLoginFragment_.super.notifyChange(loginHistory);
            }
        });
    }

    @Override
    public void setRecentList() {
        // The list is set later on the handler's thread rather than inline.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                TaobaoUserLoginFragment_.super.setRecentList();
            }
        });
    }

    @Override
    public void deleteAccount(final LoginHistory loginHistory) {
        // Deletion runs on an executor thread; the caller does not wait for it.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                TaobaoUserLoginFragment_.super.deleteAccount(loginHistory);
            }
        });
    }

    @Override
    public void readRecentHistory() {
        // Reading the "taobao" history happens on the executor, off the calling thread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                TaobaoUserLoginFragment_.super.readRecentHistory();
            }
        });
    }

    /**
     * The arguments are non-null but empty, so initParams receives a null "key_loginParam" and a
     * start time of 0.
     */
    public static class TaobaoUserLoginFragmentBuilder {

        private Bundle args = new Bundle();

        private TaobaoUserLoginFragmentBuilder() {
        }

        public TaobaoUserLoginFragment build() {
            TaobaoUserLoginFragment_ fragment = new TaobaoUserLoginFragment_();
            // Attached before return, so onCreate sees them.
            fragment.setArguments(args);
            return fragment;
        }
    }

}
