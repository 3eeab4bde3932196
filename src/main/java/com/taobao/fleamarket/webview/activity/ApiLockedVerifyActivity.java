package com.taobao.fleamarket.webview.activity;

import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.taobao.fleamarket.function.security.ApiLockManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.IdleFishWebViewFragment;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.uc.webview.export.WebView;

public class ApiLockedVerifyActivity extends WebHybridActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getWebViewFragment returns null, no client is installed, and the lock is cleared only
        // when the screen is left.
        initWebView();
        ApiLockManager.getInstance().setLocked(true);
    }

    private void initWebView() {
        IdleFishWebViewFragment fragment = getWebViewFragment();
        if (fragment != null) {
            fragment.setWebViewClient(new WVUCWebViewClient(this) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // api lock logic

                    // check the host
                    Uri uri = Uri.parse(url);
                    boolean hasHandled = false;
                    if (uri == null) { //cannot parse the uri
                        hasHandled = super.shouldOverrideUrlLoading(webView, url);
                    } else {
                        // api whitelist host
                        if (StringUtil.isEqual(uri.getHost(), "www.taobao.com")) {
                            // unlock success
                            ApiLockedVerifyActivity.this.finish();
                            // Returning true marks the load as consumed, so the whitelisted page
                            // itself is never loaded; any other host falls through to the default
                            // handling.
                            hasHandled = true;
                        } else {
                            hasHandled = super.shouldOverrideUrlLoading(webView, url);
                        }
                    }

                    return hasHandled;
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        ApiLockManager.getInstance().setLocked(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the unlock so that a destroy without finish being called still releases the
        // lock.
        ApiLockManager.getInstance().setLocked(false);
    }
}
