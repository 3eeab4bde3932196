package com.taobao.fleamarket.activity;

import android.os.Bundle;

import com.taobao.fleamarket.webview.WebHybridActivity;

/**
 * The web page screen as the older screens start it: with the page under "webViewUrl" instead
 * of the web screen's own "url".
 */
public class WebViewActivity extends WebHybridActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", getIntent().getStringExtra("webViewUrl"));
        }
        super.onCreate(savedInstanceState);
    }
}
