/*
 * Opens the URL from the "url" intent extra in a WebView with JavaScript and zoom controls on.
 * First it copies the signed-in user's cookies into the system cookie store for that URL. Network
 * images stay blocked until a page finishes loading. Links then open inside the same WebView.
 */
package com.taobao.fleamarket.activity.person;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.ApplicationUtil;

public class WebControl extends BaseControl {
    private WebView mWebView;

    public WebControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.web);
        mWebView = (WebView) findViewById(R.id.web);
        android.webkit.WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setBlockNetworkImage(true);

        String url = getIntent().getStringExtra("url");

        // Cookies are written and synced before loadUrl, so the first request can carry them; a
        // null cookie list writes none.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getCookies() != null) {
            for (String cookie : ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getCookies()) {
                cookieManager.setCookie(url, cookie);
            }
        }
        CookieSyncManager.getInstance().sync();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, java.lang.String url) {
                // Images are unblocked after the first page finishes and stay unblocked for later
                // pages.
                mWebView.getSettings().setBlockNetworkImage(false);
            }
        });
        mWebView.loadUrl(url);
    }


}
