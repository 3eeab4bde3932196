/*
 * Extends WebChromeClient so an optional delegate can receive console, progress, app-cache quota
 * and geolocation callbacks, falling back to the default behaviour when no delegate is set.
 * Console messages are logged as "message at source:line" whenever TaoLog logging is on, before
 * being passed on. Without a delegate, geolocation prompts are denied.
 */
package android.taobao.windvane.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class HybridWebChromeClient extends WebChromeClient{
	 
    /** Add custom callbacks to these methods */
    private WebChromeClient mChromeClient;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if ( TaoLog.getLogStatus() ) {
            TaoLog.i("Console", consoleMessage.message() + " at " +
                    consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        }
        // The return value comes from the delegate when present, so it alone decides whether the
        // message counts as handled.
        return ( mChromeClient != null ) ? mChromeClient.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    	if(mChromeClient != null) mChromeClient.onProgressChanged(view, newProgress);
    	else super.onProgressChanged(view, newProgress);
    }

    @Override
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
    	if(mChromeClient != null) mChromeClient.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
    	else super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
	}

	/**
     * Set additional WebChromeClient listener (provides additional callbacks).
     */
    public void setWebChromeClient(WebChromeClient client) {
        // Passing null removes the delegate and restores the default handling in every override.
        mChromeClient = client;
    }

    // For Android API 5.+
    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if(mChromeClient != null) mChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Answers the prompt itself: invoke with false, false denies location access for this
            // origin and does not retain the decision.
            callback.invoke(origin, false, false);
        }
    }

}
