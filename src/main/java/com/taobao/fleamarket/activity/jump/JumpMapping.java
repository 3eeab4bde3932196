/*
 * Lazily created singleton holding a host-to-host rewrite table that JumpUtil.route consults to
 * change a link's host before it is opened. route calls initMapping whenever the table is empty,
 * and returns null for an empty table, a null URI or an empty host. initMapping, as shown, only
 * clears the table, and only when the application object exists.
 */
package com.taobao.fleamarket.activity.jump;

import android.content.Context;
import android.net.Uri;

import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;

public class JumpMapping {
	private static JumpMapping mInstance;
	private static final Object mLock = new Object();
	private HashMap<String, String> statisticMapping = new HashMap<String, String>();

	/**
	 * Creation and the first initMapping run inside the same lock, so concurrent first callers
	 * share one instance.
	 */
	public static JumpMapping getInstance() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new JumpMapping();
				mInstance.initMapping();
			}
			return mInstance;
		}
	}

	private void initMapping() {
		if (ApplicationUtil.getTaoBaoApplication() != null) {
			ApplicationUtil.getTaoBaoApplication()
					.getBaseContext();
			statisticMapping.clear();
		}

	}

	public void reloadMapping() {
		initMapping();
	}

	/**
	 * Maps the string resource addressID to the string resource roundID; in debug builds a failure
	 * is logged and rethrown as RuntimeException, otherwise only logged.
	 */
	private void setRoute(Context context, int addressID, int roundID) {
		try {
			String host = context.getResources().getString(addressID);
			String routeHost = context.getResources().getString(roundID);
			statisticMapping.put(host, routeHost);
		} catch (Throwable e) {
			TBSUtil.errorLog("setRoute", e);
			if (EnvUtil.ENV_PROPERTIES.getDebug()) {
				throw new RuntimeException(e);
			}
		}
	}

	public String route(Uri uri) {
		try {
			if (statisticMapping.size() <= 0) {
				initMapping();
			}
			if (statisticMapping.size() <= 0) {
				return null;
			}
			if (uri == null) {
				return null;
			}
			String host = uri.getHost();
			if (!StringUtil.isEmptyOrNullStr(host)) {
				return statisticMapping.get(host);
			}
		} catch (Throwable e) {
			TBSUtil.errorLog("route", e);
			if (EnvUtil.ENV_PROPERTIES.getDebug()) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}
}
