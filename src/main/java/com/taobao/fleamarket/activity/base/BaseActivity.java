/*
 * Base activity that gates pages and launches behind login, lazily builds a loading dialog, hides
 * the soft keyboard on finish and runs a one-time data hook. onCreate runs the shared main-process
 * setup, marks the page running and fetches the input method manager. onResume first closes the
 * page when its class needs login and nobody is logged in, then calls initDate on the first resume
 * only. startActivity and startActivityForResult hold back a launch until login succeeds when the
 * intent needs it.
 */
package com.taobao.fleamarket.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.dialog.SafeProgressDialog;
import com.taobao.fleamarket.activity.jump.IntentRouter;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.monitor.ActivityInterface;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.util.NeedLoginChecker;
import com.taobao.fleamarket.util.PageTracker;

public abstract class BaseActivity extends MonitorActivity implements ActivityInterface, BarClickInterface {

    public final static int REQUEST_CODE_LOGIN = 10000;

    private SafeProgressDialog progressDialog;
    /**
     * Set true in onCreate and false in finish; callers read it through isRunning() to tell
     * whether the page is still live.
     */
    private boolean isRunning;

    private InputMethodManager imm;
    /**
     * Guards initDate so it runs on the first onResume only, even though onResume fires again each
     * time the page returns to the front.
     */
    private boolean isInitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lives in BaseFragmentActivity and is skipped once the shared config reports main-process
        // setup done, so calling it from every page is cheap after the first.
        BaseFragmentActivity.initMainProcess();
        isRunning = true;
        if (IntentRouter.isRoutable(this, this.getIntent())) {
            // Only called for intents IntentRouter accepts; the method here is empty, so this does
            // something only in subclasses that override it.
            parseSchemeIntent(getIntent());
        }

        // Stored for hideSoftKeyBoard, which checks it for null in case finish runs before this
        // line was reached.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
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
        // finish() does not return from this method, so on a page that gets closed here initDate
        // can still run during the same resume.
        if (NeedLoginChecker.isLoginRequired(this.getClass()) && !UserLoginInfo.getInstance().isLogin()) {
            finish();
        }
        if (!isInitData) {
            initDate();
            isInitData = true;
        }
    }




    /**
     * Created on first call and reused afterwards, so the loading message is set just once per
     * activity.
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
            // The launch is deferred to the login callback; if login never succeeds, the intent is
            // never started.
            LoginHelper.login(new LoginCallback(this) {
                @Override
                public void onSuccess() {
                    // Calls the framework method directly, skipping this override, so the login
                    // check does not run a second time for the same intent.
                    BaseActivity.super.startActivity(intent);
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
                    BaseActivity.super.startActivityForResult(intent, requestCode);
                }
            });
        } else {
            super.startActivityForResult(intent, requestCode);
        }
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
        this.isRunning = false;
        // Runs after super.finish(); with no focused view there is no window token, and nothing is
        // hidden.
        hideSoftKeyBoard();
    }

    public void hideSoftKeyBoard() {
        View view = getCurrentFocus();
        if (view != null && imm != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    public boolean isInitData() {
        return isInitData;
    }

    /**
     * 使用IntentRouter直接代替
     * */
    @Deprecated
    @Override
    public void parseSchemeIntent(Intent intent) {

    }
}
