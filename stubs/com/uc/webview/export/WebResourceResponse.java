// Stand-in for the UC web engine: a response given in place of a web request (handed on to android.webkit).
package com.uc.webview.export;

import java.io.InputStream;

public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    android.webkit.WebResourceResponse toCore() {
        return new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }
}
