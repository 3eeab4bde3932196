/*
 * Shows an item's long description in a WebView. The URL from the "descriptionUrl" extra is
 * fetched on a background dispatch queue, decoded as GBK text, and trimmed to the quoted value
 * inside it. The result is handed to the main thread and loaded as HTML. Network or read errors
 * are logged and leave an empty or partial page instead of closing the screen.
 */
package com.taobao.fleamarket.activity.detail;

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

		description = IntentUtils.getStringExtra(getIntent(),
				"descriptionUrl");
		descriptionDetail = (WebView) findViewById(R.id.webview);
		WebSettings mWebSettings = descriptionDetail.getSettings();
		mWebSettings.setSavePassword(false);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// The download runs off the main thread, and only the WebView call is posted back through
		// a Handler on the main looper, since views may only be touched there. A null URL extra
		// skips all of this and leaves the WebView blank.
		DispatchUtil
				.getGlobalQueue(GlobalQueuePriority.DEFAULT)
				.async(new Runnable() {
					@Override
					public void run() {
						if (description != null) {
							String data = "";
							URL durl;
							try {
								durl = new URL(description);
								HttpURLConnection conn = (HttpURLConnection) durl
										.openConnection();
								// Only the connect step is limited to 6 seconds; no read timeout
								// is set.
								conn.setConnectTimeout(6000);
								conn.setDoInput(true);
								data = readContents(conn);
								conn.disconnect();
							} catch (Exception e) {
								Log.e("fleamarket", "load description: " + String.valueOf(e));
							}
							// keep only the part between the first and the last single quote when the response has a quoted value
							int firstQuote = data.indexOf('\'');
							int lastQuote = data.lastIndexOf('\'');
							// For example, the text var d='<p>hi</p>'; becomes <p>hi</p>. Without
							// two distinct quote positions, the whole text is loaded unchanged.
							if (firstQuote >= 0 && lastQuote > firstQuote) {
								data = data.substring(firstQuote + 1, lastQuote);
							}
							Handler handler = new Handler(
									Looper.getMainLooper()) {
								@Override
								public void handleMessage(Message msg) {
									String msgData = (String) msg.obj;
									// A null base URL loads the markup with no origin, so relative
									// links inside it do not resolve against the description URL.
									descriptionDetail.loadDataWithBaseURL(null,
											msgData, "text/html", "utf-8", null);
								}
							};
							Message msg = new Message();
							msg.obj = data;
							handler.sendMessage(msg);
						}
					}
				});
	}
	@Override
	public void parseSchemeIntent(Intent intent) {
		
	}

	/**
	 * Reads the whole body as GBK and joins the lines without their line breaks. An IOException
	 * returns whatever was read so far, and the reader is closed in every case where it was
	 * opened.
	 */
	private String readContents(HttpURLConnection connection) {
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "gbk"));

			String inputLine = null;

			while ((inputLine = reader.readLine()) != null) {
				sb.append(inputLine);
			}
		} catch (IOException e) {
			Log.e("fleamarket", e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.v("fleamarket", "IO exception");
				}
			}
		}
		return sb.toString();
	}
}
