/*
 * Drives a full-screen WebView page for an Android activity through the adapter callbacks.
 * `oncreate` reads the URL, title, cookie and an origin flag from the intent extras, and finishes
 * early on missing or failed input. `setUpWebView` builds and configures the WebView and installs
 * clients that route links and watch the loaded HTML for a result code. After each page finishes,
 * script sends the page HTML back through a prompt, and a "sdk_result_code:" marker in it sets the
 * H5 result and closes the activity. `finish` and, for the origin flag, `onDestroy` wake a thread
 * waiting on `FlybirdWindowManager.lock`.
 */
package com.alipay.android.app.flybird.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.util.Utils;

import java.lang.reflect.Method;

public class MiniWebActivityAdapter extends IActivityAdapter {

	public static final String URL = "url";
	public static final String TYPE = "type";

	private Activity activity = null;
	private WebView webView = null;
	private FrameLayout webViewFrame = null;
	private String url = "";
	private String cookie;
	private String title = "";
	private TextView titleView = null;

	private boolean fromMcashier = false;

	/**
	 * The activity finishes without loading in four cases: the extras are missing, reading them
	 * throws, `Utils.isVerifyURL` rejects the URL, or `setUpWebView` returns false.
	 */
	@Override
	public void oncreate(Bundle savedInstanceState, Activity mActivity) {
		this.activity = mActivity;
		this.activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		try {
			Bundle extras = this.activity.getIntent().getExtras();
			if (extras == null) {
				this.activity.finish();
				return;
			}
			title = extras.getString("title");
			cookie = extras.getString("cookie");
			fromMcashier = extras.getBoolean("from_mcashier");
			url = extras.getString(URL);
		} catch (Exception e) {
			this.activity.finish();
			return;
		}

		boolean isUrlValid = Utils.isVerifyURL(url);
		if (isUrlValid == false) {
			this.activity.finish();
		} else {
			// Global context and layout must be in place before `setUpWebView`, which looks up
			// views from this layout.
			GlobalContext.getInstance().init(
					this.activity.getApplicationContext(), MspConfig.create());
			this.activity.setContentView(ResUtils.getLayoutId("mini_web_view"));
			this.activity.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
			this.activity.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
			this.activity.getWindow().getAttributes().horizontalMargin = 0.0F;
			boolean ret = setUpWebView();
			if (ret == false) {
				this.activity.finish();
			} else {
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {
		// Sets a flag on the shared `GlobalContext` whenever the activity stops; this adapter
		// never clears it.
		GlobalContext.getInstance().setOnPauseSendFbTimeout(true);
	}

	/**
	 * Always consumes the back key by finishing, so pressing back never navigates WebView history.
	 */
	@Override
	public boolean onBackPressed() {
		activity.finish();
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Uses reflection on the hidden `AssetManager.addAssetPath` and returns the activity's asset
	 * manager even when the lookup fails, in which case the error is only printed.
	 */
	private AssetManager loadWebViewAssets() {
		AssetManager instance = null;
		try {
			instance = activity.getResources().getAssets();
			Method addChromeAssetMethod = AssetManager.class
					.getDeclaredMethod("addAssetPath", String.class);

			addChromResources(instance, addChromeAssetMethod);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return instance;
	}

	public void addChromResources(AssetManager assetManager, Method method) {
		// On API 21 and above, resolves the system WebView package name from the framework string
		// resource and adds that package's APK to the given asset manager. Any failure is silently
		// ignored.
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				Context context = MspAssistUtil.getContext();
				Resources resources = context.getResources();
				int resid = resources
						.getIdentifier("android:string/config_webViewPackageName",
								"string", "android");
				String packName = resources.getString(resid);
				String filePath = activity.createPackageContext(packName, 0).getApplicationInfo().sourceDir;
				method.invoke(assetManager, filePath);
			} catch (Exception e) {

			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private boolean setUpWebView() {
		try {
			loadWebViewAssets();
			webView = new WebView(activity);
		} catch (Exception e2) {
			LogUtils.printExceptionStackTrace(e2);
			return false;
		}

		// The cookie is set only for the exact page URL, with a sync before and after, so the
		// first load carries it.
		if (TextUtils.isEmpty(cookie) == false) {
			CookieSyncManager.createInstance(activity).sync();

			CookieManager cookieManager = CookieManager
					.getInstance();

			cookieManager.setCookie(url, cookie);

			CookieSyncManager.getInstance().sync();

		}

		webViewFrame = (FrameLayout) activity
				.findViewById(ResUtils.getId("mini_webView_frame"));
		webViewFrame.addView(webView);
		webView.setId(6666);
		View titleBackV = activity.findViewById(ResUtils
				.getId("title_back_layout"));
		if (titleBackV != null) {
			titleBackV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
		titleView = (TextView) activity.findViewById(ResUtils
				.getId("mini_web_title"));

		// An empty title hides the whole title bar; otherwise the title view is shown with the
		// text.
		if (TextUtils.isEmpty(title)) {
			View v = activity.findViewById(ResUtils
					.getId("mini_web_title_layout"));
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		} else {
			titleView.setVisibility(View.VISIBLE);
			this.titleView.setText(title);
		}
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setVerticalScrollbarOverlay(true);

		// For the origin flag, the user agent is cut at its first "(" and the SDK agent appended,
		// e.g. "Mozilla/5.0 (Linux...)" becomes "Mozilla/5.0 " plus the SDK string. A UA without
		// "(" is left unchanged.
		if (fromMcashier) {
			WebSettings settings = webView.getSettings();
			String ua = settings.getUserAgentString();

			if (!TextUtils.isEmpty(ua) && ua.indexOf("(") != -1) {
				String uaFix = ua.substring(0, ua.indexOf("("));
				settings.setUserAgentString(uaFix
						+ MspConfig.create()
								.getSdkUserAgent(activity.getApplicationContext()));
				settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			}
		}

		// Enabled through reflection so that builds lacking the method only log the failure.
		if (Build.VERSION.SDK_INT >= 7) {
			try {

				Method m = webView.getSettings().getClass()
						.getMethod("setDomStorageEnabled", boolean.class);

				if (m != null) {
					m.invoke(webView.getSettings(), true);
				}

			} catch (Exception e1) {
				LogUtils.printExceptionStackTrace(e1);

			}
		}

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			// Receives every prompt, including the HTML dump from `onPageFinished`. A message such
			// as "<head>...<!--sdk_result_code: 42 -->..." yields "42", which is stored via
			// `Result.setH5Result` before finishing on the UI thread. The prompt is always
			// cancelled, so no dialog is ever shown.
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				if (message.startsWith("<head>")
						&& message
								.contains("sdk_result_code:")) {

					int startPos = message
							.indexOf("sdk_result_code:");
					int endPos = message.indexOf("-->", startPos);
					String statusCode = message.substring(
							"sdk_result_code:".length() + startPos, endPos).trim();
					Result.setH5Result(statusCode);
					Runnable action = new Runnable() {

						@Override
						public void run() {
							activity.finish();
						}
					};
					activity.runOnUiThread(action);
				}
				result.cancel();
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Always returns true: http and https links reload inside this view, and any other
				// scheme goes to the system as ACTION_VIEW, where a missing handler is only
				// logged.
				if (url.startsWith("http://") || url.startsWith("https://")) {// 网页在当前webview中打开
					view.loadUrl(url);

				} else {// 如果是调用系统应用的协议，就交给系统打开
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtils.printExceptionStackTrace(e);
					}
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after each page load and sends the page's HTML, wrapped in "<head>",
				// through `window.prompt`; this is what feeds `onJsPrompt` its result-code check.
				view.loadUrl("javascript:window.prompt('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Only debug builds fall back to the default handling; otherwise any certificate
				// error cancels the load.
				if (GlobalConstant.DEBUG) {
				    super.onReceivedSslError(view, handler, error);
				} 
				else {
					handler.cancel();// 证书错误时取消加载
				}
			}
		});

		// Removes three named script interfaces by reflection, so builds without
		// `removeJavascriptInterface` just log the error.
		try {
			Method m = webView.getClass().getMethod("removeJavascriptInterface", String.class);
			if (m != null) {
				m.invoke(webView, "searchBoxJavaBridge_");
				m.invoke(webView, "accessibility");
				m.invoke(webView, "accessibilityTraversal");
			}
		} catch (Exception e2) {
			LogUtils.printExceptionStackTrace(e2);
		}

		return true;
	}

	@Override
	public void onDestroy() {

		// The view is detached and its clients cleared before `destroy`, and both fields are
		// nulled so a second call does nothing.
		if (webViewFrame != null) {
			webViewFrame.removeAllViews();
			webViewFrame = null;
		}

		if (webView != null) {
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			webView.setDownloadListener(null);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}

		if (fromMcashier) {
			notifyCaller();
		}

	}

	@Override
	public void finish() {
		notifyCaller();

	}

	/**
	 * Must hold the lock's monitor, since `notify` without it throws; it wakes one thread waiting
	 * on `FlybirdWindowManager.lock`.
	 */
	private void notifyCaller() {
		synchronized (FlybirdWindowManager.lock) {
			try {
				LogUtils.record(4, "phonecashiermsp",
						"MiniWebActivity.notifyCaller",
						" MiniWebActivity notify caller");
				FlybirdWindowManager.lock.notify();
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}
	}

}
