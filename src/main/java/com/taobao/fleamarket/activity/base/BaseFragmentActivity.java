/*
 * Fragment-activity base with the same login gating, one-time initDate and lazy loading dialog as
 * BaseActivity, plus the process-wide startup used by both. onCreate stores the application
 * context if none is held, then runs initMainProcess, which needs that context. For routable
 * intents it also opens a pop layer named in the launch URI. Launches that need login are deferred
 * to the login callback and then go through private helpers that call the framework methods
 * directly.
 */
package com.taobao.fleamarket.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.IntentRouter;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.LoginUiProvider;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.monitor.ActivityInterface;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.navigation.Navigator;
import com.taobao.fleamarket.init.IdleFishInitConfig;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.NeedLoginChecker;
import com.taobao.fleamarket.util.PageTracker;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.activity.dialog.SafeProgressDialog;

public abstract class BaseFragmentActivity extends MonitorActivity implements ActivityInterface, BarClickInterface {

    private SafeProgressDialog progressDialog;
    private boolean isRunning;

    private boolean isInitData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initMainProcess, which hands AppContextHolder.get() to the init config.
        if (AppContextHolder.get() == null) {
            AppContextHolder.set(getApplication());
        }
        initMainProcess();
        isRunning = true;
        if (IntentRouter.isRoutable(this, this.getIntent())) {
            parseSchemeIntent(getIntent());
            try {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String poplayerName = uri.getQueryParameter("poplayerName");
                    if (!StringUtil.isEmpty(poplayerName)) {
                        Navigator.navigate(this, "poplayer://" + poplayerName);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the URI or navigating is printed and dropped, so page
                // creation still completes.
                e.printStackTrace();
            }
        }

    }

    /**
     * Skipped when IdleFishInitConfig reports the main process already set up. Otherwise it runs
     * the config setup, installs the login UI provider, then starts auto-login, so the login UI is
     * in place before auto-login begins.
     */
    protected static void initMainProcess() {
        if(!IdleFishInitConfig.getInstance().isInitMainProcess()){
            IdleFishInitConfig.getInstance().initMainProcessConfig(AppContextHolder.get());
            LoginUiProvider fleamarketLoginUiProvider = LoginUiProvider.create();
            TaobaoLogin.getInstance().initUI(fleamarketLoginUiProvider);
            TaobaoLogin.getInstance().autoLogin(new LoginCallBack());
        }
    }

    /**
     * 使用IntentRouter直接代替
     * */
    @Deprecated
    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void initDate() {

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            PageTracker.from(this).onPause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not stop this method, so initDate can still run once on a page that is
        // closing.
        if (NeedLoginChecker.isLoginRequired(this.getClass()) && !UserLoginInfo.getInstance().isLogin()) {
            finish();
        }
        if (!isInitData) {
            initDate();
            isInitData = true;
        }
    }




    /**
     * Lazily created and reused; the loading message is applied only when the dialog is first
     * built.
     */
    public SafeProgressDialog getProgressDialog() {
        if(progressDialog == null) {
            progressDialog = new SafeProgressDialog(this);
            progressDialog.setMessage(getString(R.string.do_loading));
        }
        return progressDialog;
    }

    @Override
    public void startActivity(final Intent intent) {
        if (NeedLoginChecker.isLoginRequired(intent)) {
            LoginHelper.login(new LoginCallback(this) {
                @Override
                public void onSuccess() {
                    // Goes through toStartActivity, which calls the framework method and so avoids
                    // rerunning the login check on this same intent.
                    toStartActivity(intent);
                }
            });
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (NeedLoginChecker.isLoginRequired(intent)) {
            LoginHelper.login(new LoginCallback(this) {
                @Override
                public void onSuccess() {
                    toStartActivity(intent, requestCode);
                }
            });
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reaches the superclass method directly, bypassing this class's login-checking override.
     */
    private void toStartActivity(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    private void toStartActivity(Intent intent) {
        super.startActivity(intent);
    }


    @Override
    public void onBarLeftClick() {
        finish();
    }

    @Override
    public void onBarRightClick() {

    }

    @Override
    public void onBarMoreClick(){

    }

    @Override
    public void onBarRightExtraClick() {
    }

    @Override
    public void finish() {
        super.finish();
        // Unlike BaseActivity, the soft keyboard is not hidden here.
        this.isRunning = false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }
    /**
     * Returns the activity itself.
     */
    protected Activity getActivity(){
        return this;
    }

}
