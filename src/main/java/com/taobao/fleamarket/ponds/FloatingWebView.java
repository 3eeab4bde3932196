/*
 * Shows a web page inside a fragment on a half-transparent backdrop. startActivity passes the
 * address as the url extra; onCreate sets the layout, binds the container through XUtil and, when
 * the address is not blank, adds a web view fragment into that container. The backdrop colour is
 * applied to the window's root view in onResume and reset to transparent in finish, just before
 * the activity closes.
 */
package com.taobao.fleamarket.ponds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.IdleFishWebViewFragment;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class FloatingWebView extends FragmentActivity {
    private static final String ARGUMENT_URL = "url";
    private IdleFishWebViewFragment mWebView;
    @XView(R.id.web_view_container)
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floating_web_view);
        XUtil.injectActivity(this);
        initView();
    }

    private void initView() {
        final String url = getIntent().getStringExtra(ARGUMENT_URL);
        // A blank or missing address leaves the container empty and mWebView null.
        if (StringUtil.isNotBlank(url)){
            mWebView = IdleFishWebViewFragment.getInstance(this, url);
            mWebView.addFragment(R.id.web_view_container);
        }
    }

    public static void startActivity(Context context, String url){
        if (context != null){
            Intent intent = new Intent(context, FloatingWebView.class);
            intent.putExtra(ARGUMENT_URL, url);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied in onResume, so the dim backdrop is set again each time the activity comes back
        // to the front.
        mContainer.getRootView().setBackgroundResource(R.color.half_transparent);
    }

    @Override
    public void finish() {
        mContainer.getRootView().setBackgroundResource(R.color.transparent);
        super.finish();
    }
}
