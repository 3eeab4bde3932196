package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

/** The web container's chrome client for the platform web view. */
public class WVWebChromeClient extends WebChromeClient {

    protected Context mContext;

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
