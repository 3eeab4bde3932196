/*
 * Hosts a web view locked to portrait, loading a URL taken from saved state or else from the
 * launching intent. The web view client routes every navigation through handleUrl, which
 * subclasses override. The base version opens sms: links in a messaging app, and closes with
 * results for bridge URLs, closeW and closeAll markers. It also opens a separate HtmlActivity on
 * request. The chrome client copies page titles into the title bar while allowReadTitle is true.
 * Both clients hold the activity only weakly. onDestroy tears the web view down once and
 * unregisters the "Verify" plugin that onCreate registered.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.UserLogger;
import com.ali.user.mobile.ui.res.ResourceIds;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.util.BundleUtils;
import com.ali.user.mobile.windvane.SecurityGuardBridge;
import com.taobao.statistic.TBS;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 支持通过url来进行定制的WebView页面.
 */
public class WindVaneWebViewActivity extends BaseActivity {

	/**
	 * Created in onCreate and attached to webViewContainer in setupWebView.
	 */
	protected WVUCWebView			        webView;

	protected RelativeLayout				webViewContainer;

	protected AUTitleBar					titleBar;

	/**
	 * The URL loaded at startup.
	 */
	protected String						currentUrl;

	/**
	 * Updated by handleUrl on every navigation the client reports, and saved across recreation.
	 */
	protected String						lastUrl;

	/** 判断url是否为JS通信的bridge地址 */
	protected BridgeChecker					bridgeChecker;
	/**
	 * When set, copied into the result bundle of a closing bridge URL.
	 */
	protected String	                    securityId;
	private String						    logTag			= "WindVaneWebViewActivity";

	/**
	 * Makes onDestroy tear down at most once. It is cleared in finally even if teardown throws.
	 */
	private boolean				            needsCleanup	= true;

	/**
	 * While false, page titles are ignored.
	 */
	public boolean				            allowReadTitle	= true;

	/**
	 * False puts page titles on the back button text; true puts them in the title.
	 */
	protected boolean					    useTitleText	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    // Saved state wins over intent extras. Any exception is only printed, leaving fields null,
	    // and loadUrl then skips loading.
	    try {
	        if (savedInstanceState != null) {
	            lastUrl = (String) savedInstanceState.getSerializable("URL");
	            currentUrl = lastUrl;
	            securityId = (String) savedInstanceState.getSerializable("securityId");
	        } else {
	            currentUrl = getIntent().getStringExtra(WVWebViewFragment.URL);
	            lastUrl = currentUrl;
	            securityId = getIntent().getStringExtra("securityId");
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Created before initViews loads the first page, because handleUrl uses it for every
	    // navigation.
	    bridgeChecker = new BridgeChecker();

	    webView = new WVUCWebView(this);
	    // Registered globally for the process and unregistered in onDestroy.
	    WVPluginManager.registerPlugin("Verify", SecurityGuardBridge.class);

	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    webView.setLayoutParams(layoutParams);
	    // The layout must be set before initViews, since findViewById needs it.
	    setContentView(ResourceIds.layout.aliuser_windvane);
	    initViews();

	}

	private void initViews() {
	    titleBar = (AUTitleBar) findViewById(ResourceIds.id.titleBar_windvane);
	    webViewContainer = (RelativeLayout) findViewById(ResourceIds.id.relativeLayout_windvane);
	    setupWebView();
	    initBackButton();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void setupWebView() {
		webViewContainer.addView(webView);
	    webView.setVerticalScrollbarOverlay(true);
	    @SuppressWarnings("deprecation")
		WebSettings webSettings = webView.getSettings();

        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setDomStorageEnabled(true);

        // The app cache goes into the app's private "cache" directory.
        String dir = getApplicationContext().getDir("cache", MODE_PRIVATE).getPath();
        // enable Application Caches
        webSettings.setAppCachePath(dir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);

        // enable DOM storage via reflection as well
        if (Build.VERSION.SDK_INT >= 7) {
            // Turns DOM storage on again by reflection. A failure is only logged.
            try {
                Method desmethod = webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { boolean.class });
                if (desmethod != null) {
                    desmethod.invoke(webView.getSettings(), true);
                }
            } catch (Exception e) {
                UserLogger.e(logTag, "2.2 setDomStorageEnabled Failed!");
            }
        }

	    // The clients are set before loadUrl so the first page's navigation and title already go
	    // through them.
	    setChromeClient();
	    setWebViewClient();

	    try {
	        // remove unnecessary interface
	        webView.removeJavascriptInterface("searchBoxJavaBridge_");
	        webView.removeJavascriptInterface("accessibility");
	        webView.removeJavascriptInterface("accessibilityTraversal");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    loadUrl(currentUrl);
	}

	private void loadUrl(String url) {
	    // A null or empty URL loads nothing and leaves the view blank.
	    if (!TextUtils.isEmpty(url)) {
	        webView.loadUrl(url);
	    }
	}

	private void setChromeClient() {
	    webView.setWebChromeClient(new ActivityChromeClient(this));
	}

	private void setWebViewClient() {
	    webView.setWebViewClient(new ActivityWebViewClient(this));
	}

	static class ActivityChromeClient extends WVUCWebChromeClient {

	    /**
	     * A weak reference, so the client does not keep a finished activity alive. If the activity
	     * is gone, titles are ignored.
	     */
	    WeakReference<WindVaneWebViewActivity> activityRef;

	    public ActivityChromeClient(WindVaneWebViewActivity windVaneWebView) {
	        super();
	        this.activityRef = new WeakReference<WindVaneWebViewActivity>(windVaneWebView);
	    }

	    @Override
	    public void onReceivedTitle(WebView view, String title) {
	        WindVaneWebViewActivity activity = activityRef.get();
	        if (activity != null && activity.allowReadTitle) {
	            // With useTitleText false the title goes on the back button, not in the title.
	            if (!activity.useTitleText) {
	                activity.titleBar.setBackButtonText(title);
	            } else {
	                activity.titleBar.setTitleText(title);
	            }
	        }
	        super.onReceivedTitle(view, title);
	    }
	}
			
	static class ActivityWebViewClient extends WVUCWebViewClient {
	    WeakReference<WindVaneWebViewActivity> activityRef;

	    public ActivityWebViewClient(WindVaneWebViewActivity activity) {
	        super(activity);
	        activityRef = new WeakReference<WindVaneWebViewActivity>(activity);

	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // super is called first and its answer is ignored. It is consulted again only if
	        // handleUrl does not consume the URL.
	        super.shouldOverrideUrlLoading(view, url);
	        boolean result = false;
	        WindVaneWebViewActivity activity = activityRef.get();
	        if (activity != null) {
	            try {
	                result = activity.handleUrl(view, url);
	            } catch (Exception e) {
	                // An exception from handleUrl counts as not handled, so the default handling
	                // decides.
	                UserLogger.e("WebViewActivity", "webview内跳转地址有问题" + url);
	            }
	        }
	        if (!result) {
	            result = super.shouldOverrideUrlLoading(view, url);
	        }
	        return result;

	    }

	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        // Logs and reports the failing page URL and app key when present. super then decides
	        // whether loading goes on.
	        UserLogger.e("WebViewActivity", "证书校验错误！");
	        try {
	            Properties prop = new Properties();
	            if (view.getUrl() != null) {
	                prop.setProperty("url", view.getUrl());
	            }
	            if (!TextUtils.isEmpty(DataProviderHolder.getDataProvider().getAppkey())) {
	                prop.setProperty("appName", DataProviderHolder.getDataProvider().getAppkey());
	            }
	            TBS.c.a("Event_ReceivedSslError", prop);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        super.onReceivedSslError(view, handler, error);

	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	    }


	}

	@SuppressLint("NewApi")
	protected boolean handleUrl(WebView view, String url) {
	    boolean done = false;
	    // Recorded before any check, so URLs that are not consumed are saved too.
	    lastUrl = url;
	    final String BRIDGE_DIALOG_SHOW = "havana_mobile_reg_otherWebView";
	    Uri myUri = Uri.parse(url);
	    String query = myUri.getQuery();
	    Bundle bundle = BundleUtils.serialBundle(query);
	    if (bundle == null) {
	        bundle = new Bundle();
	    }
	    String openInOtherWebView = bundle.getString(BRIDGE_DIALOG_SHOW);
	    if (url.startsWith("sms:")) {
	        try {
	            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	            startActivity(sendIntent);
	        } catch (Exception e) {
	            UserLogger.e("WebViewActivity", "sms exception" + url);
	        }
	        // Counted as handled even if no app can send the SMS, so the web view never tries to
	        // load the sms: URL.
	        done = true;
	    } else if (bridgeChecker.checkWebviewBridge(url)) {
	        if (!TextUtils.isEmpty(securityId)) {
	            bundle.putString("securityId", securityId);
	        }
	        String action = bundle.getString("action");
	        // A bridge URL with an empty action or "quit" returns code 258 with the launching
	        // intent's extras plus the query parameters, then closes. Other bridge actions return
	        // false.
	        if (TextUtils.isEmpty(action) || "quit".equals(action)) {
	            try {
	                setResult(258, getIntent().putExtras(bundle));
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            finish();

	            done = true;
	        }
	    } else if (url.contains("aliusersdkwindvane=closeW")) {
	        // Returns code 720 with the full URL under "windvane".
	        Intent       intent=new Intent();
	        intent.putExtra("windvane",url);
	        setResult(720,intent);
	        finish();
	        done=true;
	    } else if (url.contains("aliusersdkwindvane=closeAll")){
	        // Returns code 721 and closes, just like closeW.
	        Intent       intent=new Intent();
	        intent.putExtra("result","My name is windvanecloseall");
	        setResult(721,intent);
	        finish();
	        done=true;
	    }else if( openInOtherWebView != null && "true".equals(openInOtherWebView)){
	        //在其他的页面中打开
	        Intent       intentHtmlActivity=new Intent();
	        intentHtmlActivity.setClass(this,HtmlActivity.class);
	        intentHtmlActivity.putExtra(HtmlActivity.URL,url);
	        this.startActivity(intentHtmlActivity);
	        done=true;
	    }

	    return done;
	}

	public class BridgeChecker {
	    public boolean checkWebviewBridge(String url) {
	        Uri myUri = Uri.parse(url);
	        // Scheme, authority and path are compared with a fixed string, so the query and
	        // fragment never affect the match. A missing authority is concatenated as the text
	        // "null".
	        String urlAuthority = myUri.getAuthority() + myUri.getPath();
	        return "https://www.alipay.com/webviewbridge".equals(myUri.getScheme() + "://" + urlAuthority);
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean b = false;
	    // Back always cancels and closes, without stepping back through the web view's history.
	    // Other keys go to super.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finishWithCancel();
	        b = true;
	    } else {
	        b = super.onKeyDown(keyCode, event);
	    }

	    return b;
	}

	protected void initBackButton() {
	    titleBar.setBackButtonListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finishWithCancel();
	        }
	    });
	}

	protected void finishWithCancel() {
	    // The result is set before finish so the caller receives RESULT_CANCELED.
	    setResult(RESULT_CANCELED);
	    finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    if (webView != null) {
	        // The web view receives the result before the base class does.
	        webView.onActivityResult(requestCode, resultCode, intent);
	    }
	    super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {

	    // stop webviews for cleaning
	    if (needsCleanup) {
	        try {
	            // The view is detached from its container before it is destroyed. Any Throwable is
	            // only printed, so unregistering and super.onDestroy still run.
	            webViewContainer.removeView(webView);
	            webView.removeAllViews();
	            webView.setVisibility(View.GONE);
	            webView.destroy();
	        } catch (Throwable throwable) {
	            throwable.printStackTrace();
	        } finally {
	            needsCleanup = false;
	        }
	    }
	    WVPluginManager.unregisterPlugin("Verify");

	    UserLogger.e(logTag, "destroy windvane activity +  ");
	    super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    UserLogger.e(logTag, "onSaveInstanceState");
	    // Nothing is saved while lastUrl is null, and securityId is saved only together with it.
	    if (lastUrl != null) {
	        outState.putSerializable("URL", lastUrl);
	        outState.putSerializable("securityId", securityId);
	    }
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    UserLogger.e(logTag, "onRestoreInstanceState");
	    // Re-reads the same keys after onCreate. currentUrl is not changed here.
	    lastUrl = (String) savedInstanceState.getSerializable("URL");
	    securityId = (String) savedInstanceState.getSerializable("securityId");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Only logs before the default handling.
	    UserLogger.e(logTag, "onConfigurationChanged");
	    super.onConfigurationChanged(newConfig);
	}
}
