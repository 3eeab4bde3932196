// Stand-in for the UC web engine: answers a certificate error (handed on to android.webkit).
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler core;

    SslErrorHandler(android.webkit.SslErrorHandler core) {
        this.core = core;
    }

    public void proceed() {
        core.proceed();
    }

    public void cancel() {
        core.cancel();
    }
}
