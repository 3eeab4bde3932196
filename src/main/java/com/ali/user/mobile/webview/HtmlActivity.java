/*
 * Hosts a single WebView page whose URL comes from the "url" intent extra. onCreate sets the
 * layout, binds the views and configures the WebView with JavaScript on and zoom off. It then
 * installs the web and chrome clients and loads the URL. This order matters because the
 * configuration and loading steps use the fields that initViews sets. Links whose scheme is not
 * http, https or file are handed to the system as ACTION_VIEW intents, and the page then closes.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/**
 * 通用html 页面为宿主提供
 */
public class HtmlActivity extends Activity {

	//需要传入的参数key
	static public String URL = "url";
	static public String TITLE = "title";

	protected AUTitleBar		titleBar;
	protected WebView 			webView;
	protected ProgressBar 		progressBar;
	protected AUTitleBar        backTitleBar;

    /**
     * Guards onDestroy so the WebView is torn down at most once, and it is set false even when
     * teardown throws.
     */
    private boolean webViewAlive = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.htmlwapactivity);

		// Looks up the same title_bar id that initViews later stores in titleBar, and loadContent
		// uses this reference.
		backTitleBar = ((AUTitleBar)findViewById(ResourceIds.ViewIds.title_bar));
		initViews();
		configureWebView();
		loadContent();

	}

	protected void loadContent(){
		webView.loadUrl(getIntent().getStringExtra(URL));

		// The back button gets a listener that finishes the activity only when the app id is
		// TAOBAO, and other app ids get no listener here.
		if (AppIdDef.currentAppId().equals("TAOBAO")) {
			backTitleBar.setBackButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
			});
		}
  	}

	protected void setupChromeClient(){
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView web, String title) {
			}

			@Override
			public void onProgressChanged(WebView webView, int prog) {
				// For example, a progress of 42 shows the bar at 42, while 100 hides it. Values
				// below 0 also hide it.
				if(prog >= 0 && prog < 100){
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(prog);
				}else{
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void configureWebView(){

		webView.setVerticalScrollBarEnabled(false);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setSavePassword(false);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		setupWebViewClient();
		setupChromeClient();
	}

	protected void setupWebViewClient(){

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true stops the WebView from loading the url. When handleUrlLoading
				// declines, the default WebViewClient decision applies.
				boolean result = handleUrlLoading(view, url);

				if(!result){
					result = super.shouldOverrideUrlLoading(view, url);
				}

				return result;
			}
		});
	}

	protected boolean handleUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if(uri != null){
			// A scheme such as tel or mailto is sent to the system and the activity closes. If
			// starting the intent fails, the exception is logged and true is still returned, so
			// the WebView does not load that url.
			if(!uri.getScheme().equals("http") && !uri.getScheme().equals("https") && !uri.getScheme().equals("file")){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent);
					finishOnUiThread();
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
					return true;
				}
			}
		}
		return false;
	}

	protected void initViews() {

		titleBar = (AUTitleBar) findViewById(ResourceIds.ViewIds.title_bar);
		titleBar.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.progress_bar);
		webView = (WebView) findViewById(ResourceIds.ViewIds.htmlView);

	}

	@Override
	protected void onDestroy() {

        if (webViewAlive){
            try{
                // Child views are removed and the view is hidden before destroy, and any Throwable
                // is only logged so super.onDestroy still runs.
                webView.removeAllViews();
                webView.setVisibility(View.GONE);
                webView.destroy();
            }catch (Throwable t){
                t.printStackTrace();
            }finally {
                webViewAlive = false;
            }
        }

		super.onDestroy();
	}


	// finishes the activity on the UI thread
	protected void finishOnUiThread() {

		// finish is posted through runOnUiThread, so the call is safe from the WebView client's
		// callback thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		});
	}

}
