/*
 * Hosts the hybrid view for a URL given in the Intent, loads it with optional POST bytes, and
 * supplies a base URL filter.
 */
package android.taobao.windvane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.filter.BaseUrlFilter;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.filter.rule.URLInfo;
import android.view.ViewGroup;

/**
 * 简单实现BaseHybridActivity
 *
 */
public class SimpleHybridActivity extends BaseHybridActivity {

    protected ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        byte postData[] = intent.getByteArrayExtra("DATA");
        // The view controller from BaseHybridActivity is read after super.onCreate and used as the
        // whole content view. A missing "DATA" extra is passed on as null post data.
        rootView = mViewController;
        setContentView(rootView);
        mViewController.loadUrl(url, postData);
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before the base class tears down.
        rootView.removeAllViews();
        super.onDestroy();
    }

    /**
     * Intercepted URLs are ignored here.
     */
    @Override
    public void onUrlIntercept(URLInfo info, int token) {
    }

    /**
     * 创建Filter，子类可以重写这个方法以实现自定义Filter。
     * @return 返回创建的UrlFilter
     */
    @Override
    protected UrlFilter createFilter() {
        return new BaseUrlFilter(this, null);
    }
}
