package android.taobao.windvane.webview;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.module.WapModule;
import android.taobao.windvane.module.WapModuleListener;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.taobao.windvane.view.WebErrorView;
import android.taobao.windvane.view.WebNaviBar;
import android.taobao.windvane.view.WebWaitingView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

public class HybridWebView extends WebView implements WapModuleListener {
	/**
	 * True from the end of init until destroy; while false, every load and post call is silently
	 * dropped.
	 */
	protected boolean isAlive;
	/**
	 * Shared by all four load methods, so the context swap in unbindWebview happens once per
	 * instance, on whichever load comes first.
	 */
	protected boolean isContextInit = false;
	private static final int EVENT_INTERVAL = 20;
	/**
	 * Event time of the last move event passed to the WebView; -1 lets the first move through.
	 */
	private long lastMoveEventTime = -1L;
	private WapModule wapModule = null;
	/**
	 * Set only by enableShowLoading; gates the waiting view but not the error page.
	 */
	private boolean showLoading = false;
	private View waiting;
	
	private View errorView;
	
    private WebNaviBar naviBar = null;
	/**
	 * Always the application context, taken in each constructor before init so the clients and
	 * helper views are built with it.
	 */
	protected Application context;

	private static final String TAG = "HybridWebView";
	
	public HybridWebView(Context context) {
		super(context);
		this.context = (Application)context.getApplicationContext();
		init();
	}

	public HybridWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Application)context.getApplicationContext();
		init();
	}

	public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Application)context.getApplicationContext();
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final boolean ret;
		// 限制移动事件的处理频率
		final long eventTime = ev.getEventTime();
		final int actionMasked = ev.getAction();
		switch (actionMasked) {
			case MotionEvent.ACTION_MOVE:
				// Move events are thinned to one per more than 20 ms. With the last passed move at
				// 100 ms, a move at 115 ms (gap 15) is swallowed by returning true, while one at
				// 121 ms (gap 21) is passed on and becomes the new reference.
				if (eventTime - lastMoveEventTime > EVENT_INTERVAL) {
					lastMoveEventTime = eventTime;
					ret = super.onTouchEvent(ev);
				} else {
					ret = true;
				}
				break;
			default :
				ret = super.onTouchEvent(ev);
				break;
		}
		return ret;
	}

	@Override
	public void loadData(final String data, final String mimeType, final String encoding) {
		if (this.isAlive) {
			if (!isContextInit) {
				isContextInit = true;
				// Rebinds the mContext of the View, and of the provider from API 16, to the root
				// view's context.
				unbindWebview(this.getRootView().getContext());
			}
			super.loadData(data, mimeType, encoding);
		}
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
		if (this.isAlive) {
			if (!isContextInit) {
				isContextInit = true;
				unbindWebview(this.getRootView().getContext());
			}

			if (TaoLog.getLogStatus()) {
				TaoLog.d(TAG, "loadDataWithBaseURL: baseUrl=" + baseUrl);
			}
			
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
		}
	}

	@Override
	public void loadUrl(String url) {
		if (this.isAlive && url!=null) {
			if (!isContextInit) {
				isContextInit = true;
				unbindWebview(this.getRootView().getContext());
			}

			if (TaoLog.getLogStatus()) {
				TaoLog.d(TAG, "loadUrl: url="+url);
			}
			
			// The lower-cased copy is used only for scheme tests; the original url is what gets
			// loaded or extended.
			String loadUrl = url.toLowerCase();
			String _url ;
			//data 和 javascript 协议直接加载
			if(loadUrl.startsWith("data") || loadUrl.startsWith("javascript")){
				super.loadUrl(url);
			}else{
				// ttid goes onto every other URL: GlobalConfig.ttid, or a fixed default string
				// when that is null or empty.
				if(TextUtils.isEmpty(GlobalConfig.ttid)){
					_url = WVURLUtil.addParam(url, "ttid", "hybrid@taobao_android_2.4.0");
				}
				else{
					_url = WVURLUtil.addParam(url, "ttid", GlobalConfig.ttid);
				}

				// Nothing is loaded here; WapModule resolves the ttid-extended address and the
				// real URL is loaded later in callback.
				if (loadUrl.startsWith("waplugin://")) {
					if (wapModule == null) {
						wapModule = new WapModule(context);
					}
					wapModule.getRealUrl(_url, this);
				} else {
					super.loadUrl(_url);
					//每次loadurl都会重读配置
					CacheManager.getInstance().updateConfig(context);
				}
			}
		}
	}
	
	@Override
	public void postUrl(String url, byte[] postData) {
		if (this.isAlive && url!=null) {
			if (!isContextInit) {
				isContextInit = true;
				unbindWebview(this.getRootView().getContext());
			}
			
			 if (TaoLog.getLogStatus()) {
         		TaoLog.d(TAG, "postUrl: url="+url);
         	}
			 
			String _url;
			if(TextUtils.isEmpty(GlobalConfig.ttid)){
				_url = WVURLUtil.addParam(url, "ttid", "hybrid@taobao_android_2.4.0");
			}
			else{
				_url = WVURLUtil.addParam(url, "ttid", GlobalConfig.ttid);
			}
			super.postUrl(_url, postData);
		}
			
	}
	
	@Override
	public void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
	}

	protected HybridWebViewClient webViewClient;
	protected HybridWebChromeClient webChromeClient;

	private void init() {
		// Installed through super so the overridden setters below, which only delegate into these
		// wrappers, are bypassed; the wrappers must exist before any caller uses those setters.
		webViewClient = new HybridWebViewClient(context);
		super.setWebViewClient(webViewClient);
		webChromeClient = new HybridWebChromeClient();
		super.setWebChromeClient(webChromeClient);
		setVerticalScrollBarEnabled(false);// 关闭滚动条
		requestFocus();// 获取焦点
		CookieManager.getInstance().setAcceptCookie(true);
		WebSettings mSetting = this.getSettings();
		mSetting.setAllowFileAccess(true);
		mSetting.setJavaScriptEnabled(true);
		mSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		if(Build.VERSION.SDK_INT >= 5){//兼容 API5.0以下版本
			mSetting.setDatabaseEnabled(true);
			// Database and geolocation data share the app's databases directory.
			String dir = "/data/data/" + context.getPackageName() + "/databases";
			mSetting.setDatabasePath(dir);
			mSetting.setGeolocationEnabled(true);
			mSetting.setGeolocationDatabasePath(dir);
		}
		if(Build.VERSION.SDK_INT >= 7){
			mSetting.setDomStorageEnabled(true);			
			mSetting.setAppCacheEnabled(true);
			String appCacheDir = context.getCacheDir().getAbsolutePath();
			mSetting.setAppCachePath(appCacheDir);
			// The app cache is capped at 8 MB (1024 * 1024 * 8 bytes) only below API 18.
			if(Build.VERSION.SDK_INT < 18){
				mSetting.setAppCacheMaxSize(1024 * 1024 * 8);
			}
		}

		isAlive = true;
	}

	@Override
	public void setWebViewClient(WebViewClient webViewClientEx){
		// The installed client stays in place; the caller's client is stored inside the wrapper
		// made by init.
		webViewClient.setWebViewClient(webViewClientEx);
	}
	
	@Override
	public void setWebChromeClient(WebChromeClient webChromeClientEx){
		webChromeClient.setWebChromeClient(webChromeClientEx);
	}
	
	/**
	 * 该接口是为扩展WEBVIEW的功能提供的，允许用户对各种不同的启动请求源进行过滤，实现预处理
	 * @param urlFilterEx
	 */
	public void setUrlFilter(UrlFilter urlFilterEx){
		webViewClient.setUrlFilter(urlFilterEx);
	}
	
	@Override
	public void destroy() {
		
		// The context is first pointed back at the application. The callers' clients are then
		// cleared through the wrappers, and only afterwards are the wrappers dropped, because the
		// setters dereference them.
		unbindWebview(this.context);
		
		setWebChromeClient(null);
		setWebViewClient(null);
		webViewClient = null;
		webChromeClient = null;
		
		// freeMemory runs only if the view had not already been marked dead.
		if(Build.VERSION.SDK_INT >= 7 && isAlive){
			freeMemory();
		}
		isAlive = false;
		removeAllViews();
		super.destroy();
	}
	
	public boolean isAlive() {
		return isAlive;
	}
	
	public void enableShowLoading(){
		showLoading = true;
	}

  /**
   * 通过反射把 View 及 WebView 内部实现中的 mContext 替换为传入的对象
   * @param webviewMain
   */
	protected void unbindWebview(Object webviewMain) {
        // The first step that throws stops the rest; the exception is printed and swallowed.
        try {
        	Field f = View.class.getDeclaredField("mContext");
        	f.set(this, webviewMain);
            // From API 16 the WebView holds an internal provider in mProvider, which keeps its own
            // mContext, so that is replaced too.
            if (Build.VERSION.SDK_INT >= 16) {// 4.1
                f = android.webkit.WebView.class.getDeclaredField("mProvider");
                f.setAccessible(true);
                Object webviewClassic = f.get(this);

                f = webviewClassic.getClass().getDeclaredField("mContext");
                f.setAccessible(true);
                f.set(webviewClassic, webviewMain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}


	//以下为加载等待界面部分code
	public void showWaittingView() {
		// Does nothing unless enableShowLoading was called. The default WebWaitingView is made and
		// attached once; later calls only bring it forward and show it.
		if (!showLoading) return;

		if (waiting == null) {
			waiting = new WebWaitingView(context);
			setLoadingView(waiting);
		}
		waiting.bringToFront();

		if (waiting.getVisibility() != View.VISIBLE) {
			waiting.setVisibility(View.VISIBLE);
		}

		// The navigation bar, if set, is told that loading started; hideWaittingView does not
		// notify it.
		if (naviBar != null) {
			naviBar.startLoading();
		}
	}
	
	public void hideWaittingView() {
		if (!showLoading) return;
		if (waiting != null && waiting.getVisibility() != View.GONE) {
			waiting.setVisibility(View.GONE);
		}	
	}
	
	public void setLoadingView(View loadview) {
		if (loadview != null) {
			waiting = loadview;
			waiting.setVisibility(View.GONE);
	    	// The parent must be a ViewGroup that accepts RelativeLayout params; the view is added
	    	// hidden, filling the parent.
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
	        ((ViewGroup)getParent()).addView(waiting, params);
		}
	}
	
	//以下为错误界面部分code
	public void loadErrorPage() {
		// Unlike the waiting view, the error page is shown regardless of showLoading.
		if (errorView == null) {
			errorView = new WebErrorView(context);
			setErrorView(errorView);
		}
		errorView.bringToFront();
		if (errorView.getVisibility() != View.VISIBLE) {
			errorView.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void hideErrorPage() {
		if (errorView != null && errorView.getVisibility() != View.GONE) {
			errorView.setVisibility(View.GONE);
		}
	}

	public void setErrorView(View errv) {
		if (errv != null) {
			errorView = errv;
			errorView.setVisibility(View.GONE);
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
	        ((ViewGroup)getParent()).addView(errorView, params);
		}
	}
	
	
	// 以下为导航条部分code
	public void setNaviBar(WebNaviBar nav) {
		// A null bar is ignored, so an existing bar cannot be cleared through this setter.
		if (nav != null) {
			naviBar = nav;
		}
	}
	
	public void resetNaviBar() {
		if (naviBar != null) {
			naviBar.resetState(this);
		}
	}
    
	public void hideNaviBar() {
		if ((naviBar != null) && naviBar.getVisibility() != View.GONE) {
			naviBar.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 获取真实地址后的回调
	 */
	@Override
	public void callback(String waplugin, String realUrl, byte[] postData, int callbackType,
			String callbackMsg) {
		// A null realUrl means the module was not found; the failure is only logged and nothing is
		// loaded.
		if (realUrl == null) {
			if (TaoLog.getLogStatus()) {
				TaoLog.w(TAG, "wap module not exist. moduleName="+waplugin+";url="+realUrl+";msg="+callbackMsg);
			}
			return;
		}
		// Type 1 is success: post when postData is non-empty, else do a plain load. Any other type
		// still loads realUrl by GET after a warning. super skips this class's ttid, waplugin and
		// isAlive handling.
		if (callbackType == 1) {
			if (TaoLog.getLogStatus()) {
				TaoLog.d(TAG, "wap module load success. moduleName="+waplugin+";url="+realUrl+";msg="+callbackMsg);
			}
			if (postData != null && postData.length>0) {
				super.postUrl(realUrl, postData);
			} else {
				super.loadUrl(realUrl);
			}
		} else {
			if (TaoLog.getLogStatus()) {
				TaoLog.w(TAG, "wap module load fail. moduleName="+waplugin+";url="+realUrl+";msg="+callbackMsg);
			}
			super.loadUrl(realUrl);
		}
	}
	
}
