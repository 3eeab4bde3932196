/*
 * Shows the page given by the intent's "url" extra in a WebView, with JavaScript turned off.
 */
package com.taobao.fleamarket.activity.person.viewcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.taobao.fleamarket.R;

public class WebViewControl extends ViewControl {
    private WebView mWebView;

    public WebViewControl(Context context, ViewControlTree viewControlTree, Intent intent) {
        super(context, viewControlTree, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.web);
        mWebView = (WebView)findViewById(R.id.web);
        mWebView.getSettings().setJavaScriptEnabled(false);
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }


}
