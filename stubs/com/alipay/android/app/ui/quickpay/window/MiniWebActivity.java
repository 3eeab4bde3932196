// Stand-in for the payment SDK: the payment web window; shows the page whose address the intent's "url" extra names in a
// system web view.
package com.alipay.android.app.ui.quickpay.window;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MiniWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
