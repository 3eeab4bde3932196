/*
 * Hosts an H5 page in a WebView and routes the links it opens, returning results to whoever
 * launched it. onCreate reads the URL, token and securityId from the launching intent, appends a
 * callback pointing at the bridge URL, and builds the WebView. The view-binding step then puts the
 * WebView in its container, configures it, installs the two clients and loads the page. The view
 * client sends every navigation to handleUrl. A navigation to the bridge URL finishes the activity
 * with result code 258 and the link's query parameters as extras. Back, both by key and by
 * title-bar button, finishes with RESULT_CANCELED.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ali.user.mobile.account.UrlBundleParser;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * WebView容器，用于承载H5页面
 */
@EActivity(resName = "")
public class WebViewActivity extends BaseActivity {

    /**
     * Page to load; onCreate reads it from the "UrlKey" extra and then passes it through
     * addCallBack, so it may differ from what the caller sent.
     */
    protected String url;
    
    protected WebView webView;
    
    @ViewById(resName = "relativeLayout_webview")
    protected RelativeLayout webViewContainer;
    
    @ViewById(resName = "titleBar")
    protected AUTitleBar titleBar;
    
    protected String token;
    
    protected String securityId;
    
    private String tag = "WebViewActivity";
    
    /**
     * When false, the chrome client drops page titles instead of copying them to the title bar.
     */
    public boolean allowReadTitle = true;
    
    /**
     * When true, page titles go to the title text even when currentAppId() is empty, rather than
     * to the back-button text.
     */
    protected boolean backButtonTitleMode = false;
    
    /**
     * Cleared on the first onDestroy pass so the WebView is torn down at most once.
     */
    private boolean webViewAlive = true;;
    
    protected WebviewBridgeChecker bridgeChecker;
    
    /**
     * createWebView must run here, before the view-binding step calls initWebView, because
     * initWebView adds this.webView to its container and would fail on null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	token = getIntent().getStringExtra("token");
        this.url = getIntent().getStringExtra(
                "UrlKey");
        url = addCallBack(url);
        
        // Unlike the token read above, this goes through getExtras(), so the launching intent is
        // expected to carry an extras bundle.
        securityId = getIntent().getExtras().getString("securityId");
        
        bridgeChecker = new WebviewBridgeChecker();
        
        this.createWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole activity as a cancel; it does not step back through the
        // WebView's page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.cancelAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private boolean isAgreementUrl(String url) {
        return url.startsWith("http://ab.alipay.com/agreement/contract.htm") || url.startsWith("");
    }

    
    public String addCallBack(String url) {
        if (url != null && url.indexOf(WebviewBridgeChecker.WEBVIEWBRIDGE_PATH) < 0) {
            if (url.indexOf("?") > -1) {
                url += "&callback="+WebviewBridgeChecker.WEBVIEWBRIDGE_PATH;
            }
            else {
                url += "?callback="+WebviewBridgeChecker.WEBVIEWBRIDGE_PATH;
            }
        }
        return url;
    }

    protected void createWebView() {
    	this.webView = new WebView(this) {
    		@Override
    		public boolean onTouchEvent(MotionEvent event) {
    			// On each touch-down, reports the current scroll position to onScrollChanged as
    			// both old and new values before normal touch handling runs.
    			if(event.getAction() == MotionEvent.ACTION_DOWN){
    				this.onScrollChanged(webView.getScrollX(), webView.getScrollY(), webView.getScrollX(), webView.getScrollY());
    			}
    			return super.onTouchEvent(event);
    		}
    	};
        RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        this.webView.setLayoutParams(lpWebView);
    }
    
    
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@AfterViews
    protected void initWebView(){
        // By the time this runs, onCreate has created webView and the layout has bound
        // webViewContainer and titleBar.
        this.webViewContainer.addView(webView);
        this.webView.setVerticalScrollbarOverlay(true);
        setupCloseButton(this.url);
        WebSettings settings = this.webView.getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);
        // Scripts are enabled, but pages cannot open new windows or pop windows automatically, so
        // links stay in this view and reach shouldOverrideUrlLoading.
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDomStorageEnabled(true);
        // App cache files go in the app-private "cache" directory from getDir with mode 0
        // (MODE_PRIVATE).
        String appCachePath = this.getApplicationContext().getDir("cache", 0).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(false);
        if(Build.VERSION.SDK_INT >= 7) {
            try
            {
                // Looks up and calls setDomStorageEnabled by reflection; if the lookup or the call
                // throws, the error is only logged and setup continues.
                Method e = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
                if(e != null)
                    e.invoke(this.webView.getSettings(), new Object[] { Boolean.valueOf(true) });
            }
            catch (Exception ex) {
                LoggerUtil.e(tag,"2.2 setDomStorageEnabled Failed!");
            }
        }
        // Both clients are installed before the first load, so that load's callbacks and its links
        // are already handled here.
        setChromeClient();
        setViewClient();
        this.loadUrl(this.url);
    }

    @SuppressWarnings("deprecation")
	@AfterViews
	protected void initTitleBar(){
    	
    	// The title-bar back button uses the same cancel path as the hardware back key.
    	this.titleBar.setBackButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelAndFinish();
			}
		});
    }
    /**
     * 判断是否显示关闭按钮
     *
     * @param mUrl设置的url
     */
    private void setupCloseButton(String mUrl) {
    	// The close button is shown by default; the caller can hide it with the "ShowCloseButton"
    	// extra.
    	boolean isShowCloseButton = getIntent().getExtras().getBoolean("ShowCloseButton", true);
    	// 没有appId时不显示
    	if(!AppIdDef.currentAppId().equals("")  && isShowCloseButton){
    		this.titleBar.setGenericButtonListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				finish();
    			}
    		});
    	}else{
    		titleBar.setGenericButtonVisiable(false);
    	}
    }

    /**
     * 加载URL
     *
     * @param url待加载的URL
     */
    private void loadUrl(String url) {
        // A null or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }


    private void setChromeClient() {
        LoginWebChromeClient mLoginWebChromeClient = new LoginWebChromeClient(this);
        webView.setWebChromeClient(mLoginWebChromeClient);
    }

    private void setViewClient() {
    	LoginWebViewClient mLoginWebViewClient = new LoginWebViewClient(this);
        webView.setWebViewClient(mLoginWebViewClient);
    }
    
    /**
     * Holds the activity only through a WeakReference, so a WebView callback arriving late cannot
     * keep a finished activity in memory.
     */
    static class LoginWebViewClient extends WebViewClient{
    	
    	WeakReference<WebViewActivity> reference;
    	
    	public LoginWebViewClient(WebViewActivity activity){
    		this.reference = new WeakReference<WebViewActivity>(activity);
    	}

    	/**
    	 * 证书校验出错时的回调
    	 */
    	@Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		LoggerUtil.e("WebViewActivity",
    				"证书校验失败，已取消加载！");
    		// Cancelling the handler stops the load on any certificate error; no user prompt is
    		// shown.
    		handler.cancel();
    	}

    	/**
         * 自定义URL路由規則
         */
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		super.shouldOverrideUrlLoading(view, url);
    		boolean result = false;
    		WebViewActivity mActivity = reference.get();
    		// If the activity has already been collected, or handleUrl throws, this returns false
    		// and the WebView loads the URL itself.
    		if(mActivity != null){
    			try{
        			result = mActivity.handleUrl(view, url);
    			}catch(Exception e){
    				LoggerUtil.e("WebViewActivity", "" + url);
    			}
    		}
    		return result;
    	}
    }
    
    static class LoginWebChromeClient extends WebChromeClient{
    	
    	WeakReference<WebViewActivity> reference;

    	public LoginWebChromeClient(WebViewActivity activity){
    		this.reference = new WeakReference<WebViewActivity>(activity);
    	}
    	
    	@Override
    	public void onReceivedTitle(WebView view, String title) {
    		WebViewActivity mActivity = reference.get();
    		// Titles are skipped when the activity is gone or allowReadTitle is false.
    		if(mActivity != null && mActivity.allowReadTitle){
    			// A non-empty currentAppId() or backButtonTitleMode sends the title to the title
    			// text; otherwise it becomes the back-button label.
    			if(!(AppIdDef.currentAppId()).equals("") || mActivity.backButtonTitleMode){
    				mActivity.titleBar.setTitleText(title);
    			}else{
    				mActivity.titleBar.setBackButtonText(title);
    			}
    		}
    		super.onReceivedTitle(view, title);
    	}
    }


    /**
     * 判断链接路由
     */
    @SuppressLint("NewApi")
	protected boolean handleUrl(WebView view, String url) {
        // Returns true when this code has handled the URL and false to let the WebView load it.
        // Branches are checked in order: sms links, the bridge URL, agreement pages, links flagged
        // for a new window, and then everything else.
        Uri mUri = Uri.parse(url);
        boolean result = true;
        Bundle mBundle = UrlBundleParser.serialBundle(mUri.getQuery());
        // A URL with no parsable query still gets an empty bundle, so the bridge branch can always
        // return extras.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        String other = mBundle.getString("havana_mobile_reg_otherWebView");
        if (url.startsWith("sms:")) {
            try {
                // Hands sms: links to the system messaging app; if no app can take them, the
                // failure is logged and the URL is still reported as handled.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                LoggerUtil.e("WebViewActivity", "sms exception" + url);
            }
        } else if (bridgeChecker.checkWebviewBridge(url)) {
        	//返回中间的securityId
        	
        	if (!TextUtils.isEmpty(securityId)){
        		// The securityId from the launching intent is added to the returned parameters,
        		// overwriting any value of the same name from the query.
        		mBundle.putString("securityId", securityId);
        	}
        	
            String res = mBundle.getString("action");
            // e.g. ".../webviewbridge?action=quit" or a link with no action finishes with result
            // 258, and the intent's extras carry the parsed query; any other action returns false,
            // so the WebView loads the bridge URL.
            if (TextUtils.isEmpty(res) || "quit".equals(res)) {
                setResult(258, getIntent().putExtras(mBundle));
                finish();
            } else {
                result = false;
            }
        } else if (isAgreementUrl(url)) {
            Intent intent = new Intent();
            intent.setClass(this, HtmlActivity.class);
            intent.putExtra(HtmlActivity.URL, url);
            startActivity(intent);
        }
        else if(other != null && "true".equals(other)){//新窗
        	Intent intent = new Intent();
            intent.setClass(this, HtmlActivity.class);
            intent.putExtra(HtmlActivity.URL, url);
            startActivity(intent);
        }else {
            // Loads the URL in this same view and returns true so the WebView does not also load
            // it.
            view.loadUrl(url);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        // Errors during teardown are only printed; the finally block still clears the flag, so a
        // later call does not retry.
        if(webViewAlive){
            try {
                webView.removeAllViews();
                webView.setVisibility(View.GONE);
                webView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally{
                webViewAlive = false;
            }
        }
        super.onDestroy();
    }
    
    /**
     * A link counts as the bridge only if scheme, authority and path match; the query and fragment
     * are ignored.
     */
    public class WebviewBridgeChecker {
        
        /**
         * 桥途径判断只比对URL中的scheme、host和path部分
         *
         * @param url 从webview中拦截到的url
         * @return 如果是回调桥的url，则接管跳转；否则不接管跳转
         */
        public boolean checkWebviewBridge(String url) {
            Uri currentUri = Uri.parse(url);
            String authPath = currentUri.getAuthority() + currentUri.getPath();
            if (WEBVIEWBRIDGE_PATH.equals(currentUri.getScheme() + "://" + authPath)) {
                return true;
            }
            return false;
        }
        
        private final static String WEBVIEWBRIDGE_PATH = "https://www.alipay.com/webviewbridge";
        
    }
}
