/*
 * Binds the layout's views to WebViewActivity and runs its setup methods once the content view is
 * set. In onCreate the parent onCreate runs first, which creates the WebView. Then setContentView
 * inflates the layout and triggers the title-bar and WebView setup. IntentBuilder builds and
 * starts intents that target this class.
 */
package com.ali.user.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ali.user.mobile.resource.generated.ResourceIds;
import com.ali.user.mobile.ui.widget.AUTitleBar;

public final class WebViewActivity_ extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initFromBundle(savedInstanceState);
        // Must precede setContentView: initWebView, reached from setContentView, adds the WebView
        // that the parent onCreate creates.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.aliuser_webview);
    }

    private void initFromBundle(Bundle savedInstanceState) {
    }

    /**
     * Looks up the container and title bar by id before either setup method runs, because both use
     * titleBar and initWebView also uses webViewContainer.
     */
    private void afterSetContentView() {
        webViewContainer = (RelativeLayout) findViewById(ResourceIds.id.relativeLayout_webview);
        titleBar = (AUTitleBar) findViewById(ResourceIds.id.titleBar);
        initTitleBar();
        initWebView();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload ends in afterSetContentView, so view binding and setup run
        // after each call.
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder {

        private final Intent intent;
        
        private Context context;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, WebViewActivity_.class);
        }

        public Intent get() {
            return intent;
        }

        /**
         * setFlags replaces all flags on the intent instead of adding to them.
         */
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * A non-Activity context cannot start for a result, so it falls back to a plain start and
         * requestCode is dropped.
         */
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
