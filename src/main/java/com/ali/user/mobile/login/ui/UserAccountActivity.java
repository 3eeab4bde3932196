/*
 * Hosts the account login screen as an activity that places one login fragment, tagged
 * "aliuser_account_login", into the login container. The fragment is a custom class supplied
 * through AppearanceConfig when one is set, and AccountFragment otherwise. On creation and on each
 * new intent, any fragment with that tag is removed and a new one is added, with a login parameter
 * passed on from the intent's JSON extra. Activity results go to that fragment while it is
 * visible. Back and destroy send local broadcasts: back cancels the login, destroy resets the
 * login status.
 */
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.report.login.LoginReporter;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.customize.appearance.AppearanceConfig;
import com.ali.user.mobile.customize.appearance.AppearanceExtensions;
import com.ali.user.mobile.log.UserLogger;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.resource.ids.ResourceIds;
import com.alibaba.fastjson.JSON;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

/**
 * 认证界面作为一个Activity
 */
public class UserAccountActivity extends BaseFragmentActivity {

    /**
     * Used in onCreate, showLoginFragment and onActivityResult, and cleared in onDestroy, so it is
     * only valid between those two callbacks.
     */
    private FragmentManager fragmentManager;
    /**
     * Saved and restored under "aliuser_loginparam". showLoginFragment parses its own local
     * LoginParam and never writes this field, so it changes only through restore or setLoginParam.
     */
    private LoginParam loginParam;

    public static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";
    /**
     * Set only by the default-fragment branch of showLoginFragment. The custom branch passes on
     * whatever value is already here, which is 0 until the default branch has run.
     */
    private long loginStartTime ;

    @Override
    protected void onCreate(Bundle bundle) {
        finishOnLogin = true;
        super.onCreate(bundle);

        UTAnalytics.getInstance().getDefaultTracker()
            .skipPage(this);
        // A non-null bundle means the activity is being recreated. The class loader is set first
        // so the serialized LoginParam can be read back.
        if (bundle != null) {
            bundle.setClassLoader(LoginParam.class.getClassLoader());
            loginParam = (LoginParam) bundle.getSerializable("aliuser_loginparam");
        }
        fragmentManager = getSupportFragmentManager();
        // Runs on every creation, including recreation, so an old tagged fragment restored by the
        // manager is removed before a new one is added.
        showLoginFragment(getIntent());

        LoginReporter.getInstance().reportAlipayInfo();
        setContentView(ResourceIds.LayoutRes.user_login_fragment);

    }

    protected void showLoginFragment(Intent intent) {
        AppearanceExtensions extentioner = AppearanceConfig.mAppreanceExtentions;
        // A class of the custom fragment is created reflectively. Any failure, such as a bad cast
        // or a missing no-argument constructor, is caught and printed, and then no fragment is
        // added.
        if (extentioner != null && extentioner.getFullyCustomizeAccountFragment() != null) {
            try {
                final BaseFragment fragment = (BaseFragment) extentioner.getFullyCustomizeAccountFragment().newInstance();

                // Removing the previous instance first keeps at most one fragment under this tag.
                // Both commits allow state loss, so they may run after state is saved.
                Fragment lastInstance = fragmentManager.findFragmentByTag("aliuser_account_login");
                if (lastInstance != null) {
                    fragmentManager.beginTransaction().remove(lastInstance).commitAllowingStateLoss();

                }

                if (intent != null) {
                    String loginParamStr = intent.getStringExtra("key_loginParam");
                    // Arguments are set only when the extra is non-empty and parses. Otherwise the
                    // fragment starts with no arguments at all, not even the register flag.
                    if (!TextUtils.isEmpty(loginParamStr)) {
                        LoginParam loginParam = JSON.parseObject(loginParamStr, LoginParam.class);
                        if (loginParam != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                            bundle.putLong("startTime", loginStartTime);
                            // This branch stores the JSON text as a Serializable value and does
                            // not refresh loginStartTime. The default branch uses putString and a
                            // fresh timestamp.
                            bundle.putSerializable("key_loginParam", JSON.toJSONString(loginParam));
                            fragment.setArguments(bundle);
                        }
                    }
                }

                fragmentManager.beginTransaction().add(ResourceIds.IdRes.loginContainer, fragment, "aliuser_account_login").commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final BaseFragment fragment = new AccountFragment();

            Fragment lastInstance = fragmentManager.findFragmentByTag("aliuser_account_login");
            if (lastInstance != null) {
                fragmentManager.beginTransaction().remove(lastInstance).commitAllowingStateLoss();

            }

            if (intent != null) {
                String loginParamStr = intent.getStringExtra("key_loginParam");
                if (!TextUtils.isEmpty(loginParamStr)) {
                    LoginParam loginParam = JSON.parseObject(loginParamStr, LoginParam.class);
                    if (loginParam != null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));

                        // The start time is taken when the fragment is built, not when the
                        // activity was created.
                        loginStartTime = System.currentTimeMillis();
                        bundle.putLong("startTime", loginStartTime);
                        bundle.putString("key_loginParam", JSON.toJSONString(loginParam));
                        fragment.setArguments(bundle);
                    }
                }
            }

            fragmentManager.beginTransaction().add(ResourceIds.IdRes.loginContainer, fragment, "aliuser_account_login").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new intent replaces the shown fragment using the new intent's extras.
        showLoginFragment(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 转发给可见的登录Fragment
        Fragment fragment =fragmentManager.findFragmentByTag("aliuser_account_login");
        // Only a visible tagged fragment receives the result. If it is hidden or absent, the
        // result goes only to the base class.
        if(fragment != null && fragment.isVisible()){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (loginParam != null) {
            bundle.putSerializable("aliuser_loginparam", loginParam);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            bundle.setClassLoader(LoginParam.class.getClassLoader());
            loginParam = (LoginParam) bundle.getSerializable("aliuser_loginparam");
        }
    }


    private void resetLoginStatus() {
        // sendBroadcast returns whether any local receiver matched. The result is only logged in
        // debug builds.
        boolean sendResult = LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent(RESET_LOGIN_STATUS));
        if (AppConfig.isDebug()) {
            UserLogger.i("UserAccountActivity", "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
        }
    }

    @Override
    protected void onPause() {
        UTAnalytics.getInstance().getDefaultTracker()
            .pageDisAppear(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        UTAnalytics.getInstance().getDefaultTracker()
            .pageDisAppear(this);
        // Each destruction sends the reset broadcast, including destruction on configuration
        // changes.
        resetLoginStatus();
        fragmentManager = null;
        loginParam = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed. Back always goes through the cancel broadcast and
        // finish below.
        TBS.d.e("Button_back");
        finishCurrentAndNotify();
    }

    public void finishCurrentAndNotify() {
        // Listeners registered with LocalBroadcastManager for this action learn that the login was
        // cancelled. The progress indicator is dismissed before the activity finishes.
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        boolean sendResult = LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        dismissProgress();
        if (AppConfig.isDebug()) {
            UserLogger.d("UserAccountActivity", "notify login cancle : LOGIN_NOTIFY_BIZ。 sendResult=" + sendResult);
        }
        finish();
    }

    /**
     * Handles the back key the same way as {@link #onBackPressed()} on platforms before API level 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking repeat count 0 means a held key triggers only once. The event still goes on to
        // super.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gives access to the parameter held in the field.
     */
    public LoginParam getLoginParam() {
        return loginParam;
    }

    public void setLoginParam(LoginParam mLoginParam) {
        this.loginParam = mLoginParam;
    }
}
