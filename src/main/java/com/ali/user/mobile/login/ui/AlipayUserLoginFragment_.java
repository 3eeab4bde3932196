/*
 * Concrete Alipay login fragment that the framework instantiates. onCreateView supplies the
 * layout, and onViewCreated then binds every @ViewById field from it before calling afterViews.
 * setRecentList and notifyChange are reposted through a Handler. deleteAccount and
 * readRecentHistory run on BackgroundExecutor. Each wrapper calls the inherited version through
 * Outer.super. The nested builder creates instances with an empty argument bundle.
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

/*
 * 登陆页面fragment
 */
public final  class AlipayUserLoginFragment_
    extends AlipayUserLoginFragment
{

    /**
     * Root view kept from onCreateView; findViewById searches only inside it.
     */
    private View contentView_;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every post below runs on that thread.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ is empty, so this simply precedes the inherited onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Every view field CommonLoginFragment.afterViews dereferences must be assigned here first. An
     * id missing from the layout leaves a null field, which fails inside afterViews.
     */
    private void afterSetContentView_() {
        mSwitchUserLogin = ((TextView) findViewById(ViewIds.switchLogin));
        mRegistNewTV = ((TextView) findViewById(ViewIds.registNewUser));
        mViewContainers = findViewById(ViewIds.viewContainers);
        mLoginCheckCodeGetter = ((AUCheckCodeGetter) findViewById(ViewIds.checkCodeGetter));
        mLoginButton = ((Button) findViewById(ViewIds.loginButton));
        mAccountCompleteTextView = ((AUAutoCompleteTextView) findViewById(ViewIds.userAccountInput));
        mTitleBar = ((AUTitleBar) findViewById(ViewIds.titlebar));
        mPasswordInputBox = ((AUInputBox) findViewById(ViewIds.userPasswordInput));
        mLoginFindPwd = ((TextView) findViewById(ViewIds.loginFindPwd));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when it returns null.
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(LayoutIds.alipayuser_login_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated follows onCreateView, so contentView_ is already set when the fields are
        // bound.
        afterSetContentView_();
    }

    /**
     * Returns null for every id until onCreateView has run.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static AlipayUserLoginFragmentBuilder builder() {
        return new AlipayUserLoginFragmentBuilder();
    }

    @Override
    public void setRecentList() {
        // The inherited method runs later on the handler's thread, not inline, so this returns
        // before the list is set.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Outer.super reaches the parent implementation; a plain call would recurse into
                // this override.
                AlipayUserLoginFragment_.super.setRecentList();
            }
        });
    }

    @Override
    public void notifyChange(final LoginHistory loginHistory) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AlipayUserLoginFragment_.super.notifyChange(loginHistory);
            }
        });
    }

    @Override
    public void deleteAccount(final LoginHistory loginHistory) {
        // Returns at once; the inherited deletion runs on a background executor thread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                AlipayUserLoginFragment_.super.deleteAccount(loginHistory);
            }
        });
    }

    @Override
    public void readRecentHistory() {
        // History reading also runs off the calling thread, and this returns before it finishes.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                AlipayUserLoginFragment_.super.readRecentHistory();
            }
        });
    }

    /**
     * It has no setters, so the bundle given to setArguments is always empty.
     */
    public static class AlipayUserLoginFragmentBuilder {

        private Bundle args = new Bundle();

        private AlipayUserLoginFragmentBuilder() {
        }

        public AlipayUserLoginFragment build() {
            AlipayUserLoginFragment_ fragment = new AlipayUserLoginFragment_();
            // Arguments are attached before the fragment is returned, so they exist when onCreate
            // reads them.
            fragment.setArguments(args);
            return fragment;
        }
    }

}
