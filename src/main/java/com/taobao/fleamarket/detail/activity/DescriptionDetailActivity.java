/*
 * Shows an item description page. onCreate sets up a zoomable WebView, then on a background
 * dispatch queue downloads the "descriptionUrl" extra as GBK text and, when it holds single
 * quotes, trims it to the quoted part. It then posts the text to a main-looper Handler that loads
 * it as HTML, so only the download runs off the main thread. A failed download is logged and an
 * empty page is loaded; a null extra loads nothing.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DescriptionDetailActivity extends BaseActivity {
	
	private WebView descriptionDetail = null;
	private String description = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.description_detail);
		description = IntentUtils.getStringExtra(getIntent(), "descriptionUrl");
		descriptionDetail = (WebView) findViewById(R.id.webview);
		WebSettings mWebSettings = descriptionDetail.getSettings();  
		mWebSettings.setSavePassword(false);//取消所保存的密码
		mWebSettings.setBuiltInZoomControls(true);//支持缩放
		mWebSettings.setSupportZoom(true);//支持缩放
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕
		// The network read must stay off the main thread; this queue runs it in the background,
		// and only the Handler below touches the WebView.
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			@Override
			public void run() {
				if (description != null) {
					URL durl;
					HttpURLConnection connection;
					String data = "";
					try {
						durl = new URL(description);
						connection = (HttpURLConnection) durl.openConnection();
						// The 6000 ms limit applies to connecting only; readContents has no read
						// limit of its own here.
						connection.setConnectTimeout(6000);
						connection.setDoInput(true);
						data = readContents(connection);
						connection.disconnect();
					} catch (Exception e) {
						Log.e("fleamarket", "load description: " + String.valueOf(e));
					}
					// When the body contains a single-quoted value, the text between the first and
					// the last single quote is kept; otherwise the whole body is used.
					int firstQuote = data.indexOf('\'');
					int lastQuote = data.lastIndexOf('\'');
					// For example, a body x='<p>a</p>'; becomes <p>a</p>. A body with one quote,
					// or none, is kept whole because lastQuote is not past firstQuote.
					if (firstQuote >= 0 && lastQuote > firstQuote) {
						data = data.substring(firstQuote + 1, lastQuote);
					}
					final String msgData = data;
					// Bound to the main looper, so loadDataWithBaseURL runs on the UI thread; a
					// null base URL is passed, so the page has no base for relative links.
					Handler handler = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							String msgData = (String) msg.obj;
							descriptionDetail.loadDataWithBaseURL(null, msgData, "text/html", "utf-8", null);
						}
					};
					Message msg = new Message();
					msg.obj = msgData;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void parseSchemeIntent(Intent intent) {

	}

	/**
	 * Decodes the stream as GBK and joins lines without their line breaks. An IOException is
	 * logged and whatever was read so far is returned, and the reader is closed whenever it was
	 * opened.
	 */
	private String readContents(HttpURLConnection conn) {
		BufferedReader in = null;
		StringBuffer sb = new StringBuffer();
		try {
				in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "gbk"));
				String inputLine = "";
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
				}
		} catch (IOException e) {
			Log.e("fleamarket", e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.v("fleamarket", "IO exception");
				}
			}
		}
		return sb.toString();
	}
}
