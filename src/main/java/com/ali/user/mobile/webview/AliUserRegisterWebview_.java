/*
 * Activity subclass of AliUserRegisterWebview that sets the aliuser_webview layout. After any
 * setContentView call it binds the web view container and the title bar, then runs initTitleBar
 * and initWebView. handleEmailVerifyResult is redirected to the handler's thread and verifyEmail
 * to BackgroundExecutor, and both delegate to the parent's implementation. A nested IntentBuilder
 * creates intents that target this class.
 */
package com.ali.user.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AliUserRegisterWebview_ extends AliUserRegisterWebview {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity, which for an activity is the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and the bundle is not read here.
        handleSavedState(savedInstanceState);

        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.aliuser_webview);
    }

    private void handleSavedState(Bundle bundle) {
    }

    /**
     * The views are assigned before initTitleBar and initWebView run, so those calls see the bound
     * fields.
     */
    private void bindViews() {
        this.webViewContainer = ((RelativeLayout) findViewById(ResourceIds.ViewIds.relativeLayout_webview));
        this.titleBar = ((AUTitleBar) findViewById(ResourceIds.ViewIds.titleBar));

        initTitleBar();
        initWebView();
    }

    /**
     * Every setContentView overload rebinds the views afterwards, so the layout call in onCreate
     * also triggers initTitleBar and initWebView.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    public static AliUserRegisterWebview_.IntentBuilder intent(Context context) {
        return new AliUserRegisterWebview_.IntentBuilder(context);
    }

    public static class IntentBuilder {

        private Context context;
        private final Intent intent;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, AliUserRegisterWebview_.class);
        }

        public Intent get() {
            return intent;
        }

        public AliUserRegisterWebview_.IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * If the context is not an Activity, this falls back to a plain start, so no result is
         * delivered for requestCode.
         */
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void handleEmailVerifyResult(final MtopRegisterValidateEmailResponseData email) {
        // posted to the UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The parent's handling runs later on the handler's thread, and the outer call
                // returns at once.
                AliUserRegisterWebview_.super.handleEmailVerifyResult(email);
            }
        });
    }

    @Override
    public void verifyEmail(final java.lang.String url) {
        // runs on the background executor
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The url is captured as final and passed unchanged to the parent's verifyEmail on
                // a background thread, so the outer method returns before verification finishes.
                AliUserRegisterWebview_.super.verifyEmail(url);
            }
        });
    }
}
