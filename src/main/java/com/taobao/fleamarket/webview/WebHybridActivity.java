/*
 * Hosts IdleFishWebViewFragment as a hybrid page. It reads the url and TITLE_NAME extras (filled
 * by WebHybridLauncher or parseSchemeIntent), hands jump URLs to IntentJumpHelper instead of
 * loading them, and otherwise attaches the fragment and mirrors page titles into the title bar.
 * The left title-bar button walks web history through goBack2, optionally after asking the page
 * through handleJsBackControl; the fragment's updateBackIcon calls keep historyStep and the
 * back/close icon in step. WebHybridHandler messages drive the right button, result delivery and
 * the JS back hook, and a CLOSE_WEBVIEW notification with a matching closetag finishes the page.
 */
package com.taobao.fleamarket.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.ValueCallback;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.notificationcenter.d;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.jump.IntentJumpHelper;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.IntentUtil;
import com.taobao.fleamarket.util.Logger;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.bean.NavigatorRightItem;
import com.uc.webview.export.WebView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.HashMap;

public class WebHybridActivity extends BaseFragmentActivity {
	private IdleFishWebViewFragment webViewFragment;
	private FishTitleBar    titleBar;
		private Handler handler;

	private Observer notificationObserver;

	/**
	 * 右上角按钮点击时调用的JS函数名
	 */
	private String rightItemFunc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.other_webview_main);
		handler = new WebHybridHandler(this);
		titleBar = (FishTitleBar)findViewById(R.id.title_bar);

		// initWebView uses titleBar, so the view lookup must come first.
		initWebView();
	}




	private void initWebView() {

		titleBar.setBarClickInterface(this);
		String url = null;
		String title = "闲鱼";
		// A missing extra gives null; a null title still ends up as the default text through
		// setTitleText.
		try {
			url = IntentUtil.getStringExtra(this.getIntent(), "url");
			title = IntentUtil.getStringExtra(this.getIntent(), "TITLE_NAME");

		}
		catch (Exception e) {
		}

		// Jump URLs open their target through IntentJumpHelper, and this activity closes without
		// creating the fragment.
		if (url != null && IntentJumpHelper.isJumpUrl(this, url)) {
			Intent i = IntentJumpHelper.buildIntent(url);
			IntentJumpHelper.startIntent(this, i);
			this.finish();
			return;
		}

		setTitleText(title);
		// A null url makes Uri.parse throw; the error is swallowed, so tracking stops there and
		// closeTag keeps its empty default.
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("url", url);
			ArchiveTracker.updatePageProperties(this,param);
			UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(this, UTPageStatus.UT_H5_IN_WebView);
			UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(this, Uri.parse(url));
			closeTag = Uri.parse(url).getQueryParameter("closetag");
		} catch (Throwable throwable) {
		}

		webViewFragment = IdleFishWebViewFragment.getInstance(this,url);
		webViewFragment.addFragment(R.id.webview_layout);

		// The listener only logs, except that each received title replaces the title-bar text.
		webViewFragment.setWebViewListener(new IdleFishWebViewFragment.WebViewListener() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.debug("sam.dev", "onReceivedError...failingUrl="+failingUrl);

			}

			public void onPageFinished(WebView view, String url) {
				Logger.debug("sam.dev", "onPageFinished...url="+url);

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.debug("sam.dev", "onPageStarted...url="+url);

			}

			public void onReceivedTitle(WebView view, String title) {
				Logger.debug("sam.dev", "onReceivedTitle...title="+title);
				setTitleText(title);

			}


		});

		// Finishes only when this page has a non-blank closetag and the notification's CLOSE_TAG
		// equals it. For example, a URL with closetag=pay is closed by a notification carrying
		// CLOSE_TAG pay; pages without closetag ignore it.
		notificationObserver = d.a().a("CLOSE_WEBVIEW", new NotificationReceiver() {
			@Override
			public void receive(Notification arg) {
				String closetag = (String) arg.userInfo().get("CLOSE_TAG");
				if (StringUtil.isNotBlank(closeTag) && closeTag.equals(closetag)) {
					finish();
				}
			}
		});
	}

	public IdleFishWebViewFragment getWebViewFragment(){
		return webViewFragment;
	}

	public void setTitleText(String title) {

		// Blank titles fall back to the same default text that initWebView starts with.
		if (StringUtil.isBlank(title)) {
			titleBar.setTitle("闲鱼");
		}
		else {
			titleBar.setTitle(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void parseSchemeIntent(Intent intent) {
		// Turns a scheme intent into the extras initWebView reads. url comes from the url query
		// parameter, or else from the whole query string; an empty result finishes the activity.
		// title is copied only when present.
		if (IntentJumpHelper.isSchemeIntent(this, intent)) {
			String url = IntentUtil.getQueryParameter(intent.getData(), "url");
			String title = IntentUtil.getQueryParameter(intent.getData(), "title");

			if (StringUtil.isEmpty(url)) {
				url = intent.getData().getQuery();
			}

			if (StringUtil.isEmpty(url)) {
				finish();
			} else {
				intent.putExtra("url", url);
				if(!StringUtil.isEmpty(title)){
					intent.putExtra("TITLE_NAME", title);
				}
			}
		}
	}

	/**
	 * 设置右上角按钮
	 * @param navigatorRightItem
	 */
	public void setRightItem(NavigatorRightItem navigatorRightItem) {
		// Both title and func are required. An icon, when present, is shown instead of the text,
		// and func is remembered for onBarRightClick.
		if (navigatorRightItem != null && !StringUtil.isEmpty(navigatorRightItem.title)
				&& !StringUtil.isEmpty(navigatorRightItem.func)) {
			try {
				rightItemFunc = navigatorRightItem.func;
				if(StringUtil.isNotBlank(navigatorRightItem.icon)){
					titleBar.setRightImageExtra(navigatorRightItem.icon);

				}else{
					titleBar.setRightText(navigatorRightItem.title);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}


	/**
	 * 清除右上角按钮
	 */
	public void clearRightItem() {
		// Emptying rightItemFunc makes later right-button clicks do nothing.
		rightItemFunc = "";
		titleBar.setRightText("");
		titleBar.hideRightImageExtra();
	}

	@Override
	public void onBackPressed() {
		// The system back key always steps back one entry or finishes, without the JS back hook
		// that the left title-bar button uses.
		goBack2(1);
	}

	private int historyStep = 0;

	/**
	 * Goes back step entries when the web view can go back, otherwise finishes; a step of 0 or
	 * less does a single goBack. If the multi-step move throws, it falls back to one goBack and
	 * resets the icon to back.
	 */
	private void goBack2(int step){
		if (webViewFragment != null && webViewFragment.getWebView() != null) {
			if (webViewFragment.getWebView().canGoBack()) {
				if(step>0){
					try {
						webViewFragment.getWebView().goBackOrForward(0 - step);
						int size = webViewFragment.getWebView().copyBackForwardList().getCurrentIndex();
						updateBackIcon(size);
					}catch(Throwable e){
						webViewFragment.getWebView().goBack();
						updateBackIcon(0);
					}
				}else{
					webViewFragment.getWebView().goBack();
					updateBackIcon(0);
				}
			} else {
				finish();
			}
		}
	}


	@Override
	public void onDestroy() {
		if(webViewFragment!=null) webViewFragment.onDestroy();
		d.a().a(notificationObserver);
		super.onDestroy();
	}

	@Override
	public void onBarLeftClick() {
		if(!handleJsBackControl()) {
			int step  = 1;
			// After a page navigation historyStep is above zero, so step becomes the current index
			// and the button returns to the first history entry. For example, at index 3,
			// goBackOrForward(-3) lands on index 0. If reading the list fails, step stays 1.
			if(historyStep>0){
				try {
					step = webViewFragment.getWebView().copyBackForwardList().getCurrentIndex() + 0;
				}catch (Throwable e){

				}
			}
			goBack2(step);
		}
	}


	private String closeTag = "";

	@Override
	public void onBarMoreClick() {

	}

	@Override
	public void onBarRightClick() {

		// Calls the page's registered function by loading a javascript: URL, e.g. func share
		// becomes javascript:share().
		if(!StringUtil.isEmpty(rightItemFunc)) {
			if (webViewFragment.getWebView() != null) {
				webViewFragment.getWebView()
						.loadUrl("javascript:" + rightItemFunc + "()");
			}
		}
	}

	private int leftImageRes = R.drawable.comment_back_normal;
	/**
	 * Shows the close icon while the page is deeper than the first entry and the back icon at
	 * depth 0, touching the title bar only when the icon changes. size is also kept as historyStep
	 * for onBarLeftClick.
	 */
	public void updateBackIcon(int size){

		if(size>0){
			if(leftImageRes!=R.drawable.choose_city_cancel){
				leftImageRes = R.drawable.choose_city_cancel;
				titleBar.setLeftImage(leftImageRes);
			}
		}else{
			if(leftImageRes!=R.drawable.comment_back_normal){
				leftImageRes = R.drawable.comment_back_normal;
				titleBar.setLeftImage(leftImageRes);
			}
		}

		historyStep = size;
	}


	@Override
	public void onBarRightExtraClick() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(webViewFragment!=null) webViewFragment.onActivityResult(requestCode, resultCode, data);
	}

	private   boolean hookNativeBack        = false;
	/**
	 * Set by the JS callback so the next onBarLeftClick bypasses the page and goes back natively;
	 * handleJsBackControl clears it on that pass.
	 */
	private   boolean skipNativeBackHook    = false;

	public void setHookNativeBack(boolean isHookNativeBack){
		hookNativeBack = isHookNativeBack;
	}

	/**
	 * Returns true while the page is being asked, so the caller must not navigate; the real
	 * decision arrives asynchronously. An empty result, or one that reads false once quotes are
	 * removed (such as "false"), sets skipNativeBackHook and re-enters onBarLeftClick, which then
	 * goes back natively. Any other result fires wvBackClickEvent to the page.
	 */
	private boolean handleJsBackControl() {
		boolean canDoBack = false;
		if (hookNativeBack && !skipNativeBackHook) {
			// The page opts in by defining _windvane_backControl; without it the script returns
			// 'false' and native back runs.
			webViewFragment.getWebView().evaluateJavascript("(function() {if(typeof(_windvane_backControl)!=='undefined') return _windvane_backControl(); else return 'false';})()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					boolean doCatch;
					if(TextUtils.isEmpty(value)){
						doCatch = false;
					}else{
						if("false".equals(value.replace("\"","").replace("'",""))){
							doCatch =  false;
						}else{
							doCatch = true;
						}
					}
					if(doCatch){
						webViewFragment.getWebView().getWVCallBackContext().fireEvent("wvBackClickEvent", "{}");
					}else{
						skipNativeBackHook = true;
						onBarLeftClick();
					}
				}
			});
			canDoBack = true;
		}else{
			skipNativeBackHook = false;
		}
		return canDoBack;
	}

}
