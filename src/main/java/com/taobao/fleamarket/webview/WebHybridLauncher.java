/*
 * Opens WebHybridActivity with the url extra and an optional TITLE_NAME extra; createIntent builds
 * the same intent without starting it.
 */
package com.taobao.fleamarket.webview;

import android.content.Context;
import android.content.Intent;

public class WebHybridLauncher {
	
	/**
	 * These keys must match the extra names WebHybridActivity reads.
	 */
	public static final String URL = "url";
	public static final String TITLE_NAME = "TITLE_NAME";

	public static void startWithTitle(Context context, String url , String title) {
		Intent i = new Intent(context, WebHybridActivity.class);
		i.putExtra(URL, url);
		i.putExtra(TITLE_NAME, title);
		context.startActivity(i);

	}

	public static void start(Context context, String url) {
		Intent i = new Intent(context, WebHybridActivity.class);
		i.putExtra(URL, url);
		context.startActivity(i);
	}
	
	public static Intent createIntent(Context context, String url,String title) {
		Intent i = new Intent(context, WebHybridActivity.class);
		i.putExtra(URL, url);
		i.putExtra(TITLE_NAME, title);
		return i;
	}


}
