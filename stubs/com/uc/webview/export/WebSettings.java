// Stand-in for the UC web engine: a WebView's settings, handed on to android.webkit.WebSettings;
// the application cache settings, which the system WebView no longer has, are only kept.
package com.uc.webview.export;

/**
 * Most settings are passed to the system WebSettings. setSavePassword, setAppCacheEnabled and
 * setAppCachePath only store their values in fields that nothing here reads.
 */
public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    private final android.webkit.WebSettings core;
    private boolean savePassword;
    private boolean appCacheEnabled;
    private String appCachePath;

    WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public void setUserAgentString(String ua) { core.setUserAgentString(ua); }
    public String getUserAgentString() { return core.getUserAgentString(); }
    public void setJavaScriptEnabled(boolean on) { core.setJavaScriptEnabled(on); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean on) { core.setJavaScriptCanOpenWindowsAutomatically(on); }
    public void setSupportMultipleWindows(boolean on) { core.setSupportMultipleWindows(on); }
    public void setDomStorageEnabled(boolean on) { core.setDomStorageEnabled(on); }
    public void setAllowFileAccess(boolean on) { core.setAllowFileAccess(on); }
    public void setCacheMode(int mode) { core.setCacheMode(mode); }
    public void setBuiltInZoomControls(boolean on) { core.setBuiltInZoomControls(on); }
    public void setSavePassword(boolean on) { savePassword = on; }
    public void setAppCacheEnabled(boolean on) { appCacheEnabled = on; }
    public void setAppCachePath(String path) { appCachePath = path; }
}
