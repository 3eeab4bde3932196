/*
 * A view container that builds a HybridPlusWebView, with an optional navigation bar and loading
 * indicator, and reports SSL certificate errors in a dialog. Views are built once, guarded by
 * isInited. The two-argument init also stores a Handler, which receives WHAT_SSL_ERROR when the
 * user presses either dialog button. The controller registers itself as the SSL error listener at
 * the end of initView and removes itself in destroy before the parent's cleanup.
 */
package android.taobao.windvane.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.taobao.windvane.view.SslDialog;
import android.taobao.windvane.view.WebNaviBar;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HybridPlusViewController extends HybridViewController implements HybridPlusWebviewSSLErrorListener {

	/**
	 * Set only by the two-argument init; while it is null, the dialog buttons only dismiss.
	 */
	private Handler mHandler;

	public HybridPlusViewController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HybridPlusViewController(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HybridPlusViewController(Context context) {
		super(context);

	}
	
	/**
	 * The what value sent to mHandler after either dialog button is pressed.
	 */
	public static final int WHAT_SSL_ERROR = 11;
	/**
	 * Any other error code is ignored and shows no dialog.
	 */
	@Override
	public void onError(int error) {
		// -602: certificate date invalid, -601: certificate validation failed
		if(error == HybridPlusWebView.ERROR_SSL_DATE_INVALID){
			String str = "您的安全证书已过期或还未生效！请检查您的证书时间或者本机时间！";
			showErrorDialog(str);
		}else if(error == HybridPlusWebView.ERROR_SSL_UNVERIFIED){
			String str = "安全证书验证未通过，有可能是您禁用了手机的安全凭证，或者您访问的网站的证书被篡改！";
			showErrorDialog(str);
		}
	}
	
	private SslDialog mSslDialog;
	private String mSslDialogMsg;
	/**
	 * The dialog is created once per message and reused. Its buttons are rebound on every call, and mContext
	 * must be an Activity for the cast.
	 */
	private void showErrorDialog(String str) {
		// The same message reuses the existing dialog; a different message replaces it with a new
		// one.
		if(mSslDialog == null || !str.equals(mSslDialogMsg)){
			mSslDialog = new SslDialog((Activity) mContext,"警告",str);
			mSslDialogMsg = str;
		}
		mSslDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mHandler != null)
					mHandler.sendEmptyMessage(WHAT_SSL_ERROR);
			}
		});
		// Both buttons act the same: they dismiss the dialog and notify the handler.
		mSslDialog.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mHandler != null)
					mHandler.sendEmptyMessage(WHAT_SSL_ERROR);
			}
		});
		mSslDialog.show();
	}
	
	@Override
	public void init(ParamsParcelable mParams) {
		if(!isInited){
			this.initView(mParams);
		}
		
	}
	
	/**
	 * The handler is stored even when the views already exist, so a later call can replace it.
	 */
	public void init(ParamsParcelable mParams, Handler handler) {
		this.mHandler = handler;
		if(!isInited){
			this.initView(mParams);
		}
		
	}
	
	@Override
	protected void initView(ParamsParcelable mParams) {
		if(mParams == null){
			mParams = new ParamsParcelable();
		}
		
		RelativeLayout webviewLayout = new RelativeLayout(mContext);

		int bottomId = -1;
		
		// The web view fills an inner layout, and that layout is placed in the controller.
		mWebView = new HybridPlusWebView(mContext);
		webviewLayout.addView(mWebView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (mParams.isNavBarEnabled()) {
			WebNaviBar mNaviBar = new WebNaviBar(mContext, mWebView);
			this.addView(mNaviBar);
			((HybridPlusWebView) mWebView).setNaviBar(mNaviBar);

			bottomId = mNaviBar.getId();
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Places the web area above the navigation bar so the bar is not covered.
		params.addRule(RelativeLayout.ABOVE, bottomId);
		this.addView(webviewLayout, params);

		if (mParams.isShowLoading()) {
			((HybridPlusWebView) mWebView).enableShowLoading();
		}
		
		super.initJavascriptInterface(mParams);
		
		((HybridPlusWebView) mWebView).setSslErrorListener(this);
		// Set last, so later init calls skip initView.
		isInited = true;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void destroy(){
		// The listener is removed only if initView has run, since only initView registers it.
		if(isInited){
			((HybridPlusWebView)mWebView).setSslErrorListener(null);
		}
		super.destroy();
	}
	
	
}
