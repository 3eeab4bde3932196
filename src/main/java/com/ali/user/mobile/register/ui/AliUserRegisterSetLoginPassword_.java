/*
 * Registration screen for setting a login password that binds its views and moves calls between
 * threads. Launch intents come from intent() and IntentBuilder. onCreate sets the layout, and
 * every setContentView override then looks up the view fields and runs setupNullChecker followed
 * by initViews. afterDoRegister and afterRsa are posted to a Handler so they run on the thread
 * that built the activity. doRsa and doRegister run on BackgroundExecutor instead of the caller's
 * thread.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;

public final class AliUserRegisterSetLoginPassword_ extends AliUserRegisterSetLoginPassword {
	public static class IntentBuilder {
        /**
         * Created once per builder, so flags() and later get() or start() calls all act on the
         * same Intent.
         */
        private final Intent intent;
        private Context context;
 
        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, AliUserRegisterSetLoginPassword_.class);
        }
 
        public Intent get() {
            return intent;
        }
 
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }
 
        public void start() {
            context.startActivity(intent);
        }
 
        public void startForResult(int requestCode) {
            // A result can only come back to an Activity; any other Context falls back to a plain
            // start, and no result is delivered.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
 
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }
 
    /**
     * A no-argument Handler binds to the Looper of the thread creating this instance, which for an
     * activity is the main thread, so posted runnables run there.
     */
    private Handler uiHandler = new Handler();
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and receives null on a fresh launch.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the setContentView override below, which binds the view fields right after
        // the layout is inflated.
        setContentView(com.ali.user.mobile.resource.core.ResourceIds.Layout.set_pay_password);
    }
 
    private void restoreState(Bundle savedInstanceState) {
    }
 
    /**
     * findViewById only finds views once a layout is set, which is why the setContentView
     * overrides call this. The fields are assigned before setupNullChecker and initViews run, so
     * initViews can use them.
     */
    private void initPageObservers() {
        webView =  (WebView) findViewById(com.ali.user.mobile.resource.core.ResourceIds.Id.accountForApps);
        titleBar =  (AUTitleBar) findViewById(com.ali.user.mobile.resource.core.ResourceIds.Id.titleBar);
        confirmButton =  (Button) findViewById(com.ali.user.mobile.resource.core.ResourceIds.Id.comfirmSetting);
        passwordInput =  (AUInputBox) findViewById(com.ali.user.mobile.resource.core.ResourceIds.Id.payPasswordInput);
        layoutContainer =  (LinearLayout) findViewById(com.ali.user.mobile.resource.core.ResourceIds.Id.set_layout);
 
        setupNullChecker();
        initViews();
    }
 
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initPageObservers();
    }
 
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initPageObservers();
    }
 
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initPageObservers();
    }
 
    @Override
    public void afterDoRegister(final RegisterRes tRegister) {
        // The parent's afterDoRegister runs later on the handler's thread whatever thread calls
        // this, after any messages already queued there.
        uiHandler.post(new Runnable(){
 
     @Override
     public void run() {
      AliUserRegisterSetLoginPassword_.super.afterDoRegister(tRegister);
     }});
    }
 
    @Override
    public void afterRsa(final String rsaPulibKey) {
        uiHandler.post(new Runnable(){
 
     @Override
     public void run() {
      AliUserRegisterSetLoginPassword_.super.afterRsa(rsaPulibKey);
     }});
    }
 
    @Override
    public void doRsa() {
        // The parent's doRsa runs on an executor thread and this method returns at once, without
        // waiting for it to finish.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterSetLoginPassword_.super.doRsa();
            }
        });
    }
 
    @Override
    public void doRegister(final String encryptedKey) {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterSetLoginPassword_.super.doRegister(encryptedKey);
            }
        });
    }
}
