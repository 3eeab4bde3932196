/*
 * Web container whose lifetime drives the static SecurityInterceptor.intercepting flag: onCreate
 * sets it, and whichever of finish or onDestroy runs first clears it. start launches the screen
 * with the page address in the URL extra.
 */
package com.taobao.fleamarket.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.fleamarket.function.security.SecurityInterceptor;
import com.taobao.fleamarket.webview.WebHybridActivity;

public class SecurityInterceptorWebHybridActivity extends WebHybridActivity {

    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecurityInterceptor.intercepting = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SecurityInterceptor.intercepting = false;
    }

    @Override
    public void finish() {
        super.finish();
        SecurityInterceptor.intercepting = false;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SecurityInterceptorWebHybridActivity.class);
        intent.putExtra(URL, url);
        // NEW_TASK lets start be called with a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
