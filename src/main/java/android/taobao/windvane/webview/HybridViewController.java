/*
 * Builds a web view inside this layout on first use, optionally wrapped in a pull-to-refresh
 * container and topped by a navigation bar, then registers a JavaScript bridge on it as
 * "WindVane_Native". Each public method runs initView with default params if init has not run yet,
 * so the first call fixes the configuration. The shared isInited flag keeps the view tree from
 * being built twice. destroy tears down the web view and bridge only when they were built, and
 * always drops the context.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.api.HybridApiManager;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.view.WebNaviBar;
import android.taobao.windvane.view.pullrefresh.PullToRefreshBase;
import android.taobao.windvane.view.pullrefresh.PullToRefreshWebView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class HybridViewController extends RelativeLayout{
	protected Context mContext;
	protected HybridWebView mWebView;
	protected WindVaneJSBridge mWindVane;
	protected boolean isInited=false;//是否初始化
	
	public HybridViewController(Context context) {
		super(context);
		mContext=context;
	}


	public HybridViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public HybridViewController(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		mContext=context;
	}
	
	/**
	 * Builds the views only once, so params passed after the first initialization (explicit or
	 * lazy) are ignored.
	 */
	public void init(ParamsParcelable params){
		if(!isInited)initView(params);
	}
	
	
	protected void initView(ParamsParcelable params) {
		// Lazy callers pass null, so they all get a default ParamsParcelable configuration.
		if(params==null)
			params=new ParamsParcelable();
		
		//web view
		View rootView=null;
		WebNaviBar mNaviBar=null;
		// topid stays -1 when the navigation bar is disabled, and that value is still passed to
		// the ABOVE rule below.
		int topid=-1;
		if(params.isSupportPullRefresh()){
			PullToRefreshWebView mPullToRefreshWebView=new PullToRefreshWebView(mContext, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.FLIP);
			rootView=mPullToRefreshWebView;
			// The cast requires the pull-to-refresh container's refreshable view to be a
			// HybridWebView.
			mWebView=(HybridWebView)mPullToRefreshWebView.getRefreshableView();
		}else{
			RelativeLayout mRelativeLayout=new RelativeLayout(mContext);
			rootView=mRelativeLayout;
			mWebView=new HybridWebView(mContext);
			LayoutParams mWebViewParam=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mRelativeLayout.addView(mWebView, mWebViewParam);
		}
		
		if(params.isNavBarEnabled()){
			mNaviBar=new WebNaviBar(mContext, mWebView);
			// The nav bar is added to this layout itself, while the web view is added through
			// rootView, and the web view keeps a reference to the bar.
			addView(mNaviBar);
			mWebView.setNaviBar(mNaviBar);
			topid=mNaviBar.getId();
		}
		
		LayoutParams mLayoutParam=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayoutParam.addRule(RelativeLayout.ABOVE, topid);
		addView(rootView, mLayoutParam);
		
		//show loading
		if(params.isShowLoading()){
			mWebView.enableShowLoading();
		}
		
		//jsobj
		initJavascriptInterface(params);
		
		// Set only after the views and the bridge exist, so every later lazy check skips
		// rebuilding.
		isInited=true;
	}

	/**
	 * 初始化jsobject
	 */
	protected void initJavascriptInterface(ParamsParcelable params) {
		mWindVane=new WindVaneJSBridge(mWebView);
		mWebView.addJavascriptInterface(mWindVane, "WindVane_Native");
		// The native API manager receives the bridge only when params enable native APIs; the
		// bridge object itself is always registered.
		if(params.isSupportNativeApi()) HybridApiManager.getInstance().init(mContext,mWindVane);
	}
	

// public method =====================================================

	public void loadUrl(String url){
		if(!isInited)initView(null);
		mWebView.loadUrl(url);
	}
	
	public void loadUrl(String url,byte[] postData){
		if(!isInited)initView(null);
		// Only non-empty post data triggers a POST; null or zero-length data falls back to a plain
		// loadUrl.
		if(postData!=null && postData.length!=0){
			mWebView.postUrl(url, postData);
		}else{
			mWebView.loadUrl(url);
		}
	}
	
	public WebView getWebview(){
		if(!isInited)initView(null);
		return mWebView;
	}
	
	public void setErrorView(View errorView){
		if(!isInited)initView(null);
		mWebView.setErrorView(errorView);
	}
	
	public void setLoadingView(View loadingView){
		if(!isInited)initView(null);
		mWebView.setLoadingView(loadingView);
	}
	
	public void setUrlFilter(UrlFilter urlFilter){
		if(!isInited)initView(null);
		mWebView.setUrlFilter(urlFilter);
	}
	
	
	public void addWindVaneJsObjectMap(String jsobj,Object classinstance){
		if(!isInited)initView(null);
		mWindVane.addJsObjectMap(jsobj,classinstance);
	}
	
	/**
	 * Without initialization there is no web view or bridge to release, so only the context
	 * reference is cleared.
	 */
	public void destroy(){
		if(isInited){
			mWebView.destroy();
			mWebView=null;
			mWindVane.destroy();
		}
		mContext=null;
	}
}
