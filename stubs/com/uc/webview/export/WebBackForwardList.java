// Stand-in for the UC web engine: a WebView's history (handed on from android.webkit).
package com.uc.webview.export;

import android.webkit.WebHistoryItem;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList core;

    WebBackForwardList(android.webkit.WebBackForwardList core) {
        this.core = core;
    }

    public int getCurrentIndex() {
        return core == null ? -1 : core.getCurrentIndex();
    }

    public int getSize() {
        return core == null ? 0 : core.getSize();
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return core == null ? null : core.getItemAtIndex(index);
    }
}
