package android.taobao.windvane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.filter.UrlFilterListener;
import android.taobao.windvane.webview.HybridViewController;
import android.taobao.windvane.webview.ParamsParcelable;

/**
 * A screen that shows one hybrid view; the address filter that subclasses make sees every page
 * address first, and the screen is told what it took.
 */
public abstract class BaseHybridActivity extends Activity implements UrlFilterListener {

    public static final String PARAMS = "PARAMS";

    protected HybridViewController mViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewController = new HybridViewController(this);
        ParamsParcelable params = getIntent() == null ? null : (ParamsParcelable) getIntent().getParcelableExtra(PARAMS);
        mViewController.init(params);
        mViewController.setUrlFilter(createFilter());
    }

    /** The address filter of this screen. */
    protected abstract UrlFilter createFilter();

    @Override
    protected void onDestroy() {
        if (mViewController != null) {
            mViewController.destroy();
        }
        super.onDestroy();
    }
}
