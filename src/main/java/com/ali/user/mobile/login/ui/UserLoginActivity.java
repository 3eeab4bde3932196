package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.resource.ids.ResourceIds;
import com.alibaba.fastjson.JSON;

/**
 * The login page: the account page's screen with the account-and-password login fragment in place
 * of the history list (AccountFragment opens this page when there is no history).
 */
public class UserLoginActivity extends UserAccountActivity {

    /**
     * The intent's "key_loginParam" is a LoginParam, or its JSON from the account page, or absent
     * (a new one); the fragment gets it as a LoginParam with the register flags and the start time.
     */
    @Override
    protected void showLoginFragment(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment lastInstance = fragmentManager.findFragmentByTag("aliuser_account_login");
        if (lastInstance != null) {
            fragmentManager.beginTransaction().remove(lastInstance).commitAllowingStateLoss();
        }
        TaobaoUserLoginFragment_ fragment = new TaobaoUserLoginFragment_();
        if (intent != null) {
            Object param = intent.getSerializableExtra("key_loginParam");
            if (param instanceof String) {
                param = JSON.parseObject((String) param, LoginParam.class);
            }
            if (param == null) {
                // opened with no login to go on with (the app's own login entry): a fresh form
                param = new LoginParam();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_loginParam", (LoginParam) param);
            bundle.putBoolean("from_register", intent.getBooleanExtra("from_register", false));
            bundle.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
            bundle.putLong("startTime", System.currentTimeMillis());
            fragment.setArguments(bundle);
        }
        fragmentManager.beginTransaction().add(ResourceIds.IdRes.loginContainer, fragment, "aliuser_account_login")
            .commitAllowingStateLoss();
    }
}
