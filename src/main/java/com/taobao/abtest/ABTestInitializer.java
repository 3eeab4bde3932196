/*
 * Holds the application context and the lazy setup used by the AB test code. init must run first,
 * because storage setup, preferences and receiver registration all read the stored context.
 * ensureCacheInited reports readiness without waiting and starts setup on a thread when not ready.
 * registerConfigReceiver subscribes once to "android_abtest_config" updates; the matching
 * broadcast re-requests all data through ABTestDataHelper.requestAll.
 */
package com.taobao.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.wswitch.api.business.ConfigContainerAdapter;

public class ABTestInitializer {
	private static boolean configRegistered;
	private static Context context = null;

	public static void init(Context context) {
		// Keeping the application context stops this static field from holding an Activity.
		ABTestInitializer.context = context.getApplicationContext();
		ConfigContainerAdapter.setAppContext(ABTestInitializer.context);
	}

	private static Context getContext() {
		return context;
	}

	/**
	 * 初始化本地文件Cache业务，未初始化时在后台线程中开始初始化
	 *
	 * @return cache是否已初始化完成
	 */
	protected static boolean ensureCacheInited() {
		// Each call made while this is false starts another thread. Until one of them finishes,
		// reads return null and writes return false.
		boolean inited = com.taobao.nbcache.c.a();
		if (!inited) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					com.taobao.nbcache.c.a(getContext().getCacheDir().getAbsolutePath(), getContext());
				}
			}).start();
		}
		return inited;
	}

	protected static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	/**
	 * 注册ab test配置，配置更新时重新拉取测试数据
	 */
	protected static void registerConfigReceiver() {
		// The flag is set only once a non-empty action is found. Until then every call repeats
		// initialize and registerUpdateReceivers.
		if (!configRegistered) {
			String[] groupNames = new String[1];
			groupNames[0] = "android_abtest_config";
			ConfigContainerAdapter.getInstance().initialize(groupNames);
			ConfigContainerAdapter.getInstance().registerUpdateReceivers(groupNames);
			String action = ConfigContainerAdapter.getInstance().getUpdateAction("android_abtest_config");
			if (!TextUtils.isEmpty(action)) {
				getContext().registerReceiver(new ABTestConfigReceiver(action), new IntentFilter(action));
				configRegistered = true;
			}
		}
	}

	private static class ABTestConfigReceiver extends BroadcastReceiver {
		private String action;

		public ABTestConfigReceiver(String action) {
			this.action = action;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or any other action is ignored, so only the registered update action
			// triggers a refetch.
			String action = intent == null ? null : intent.getAction();
			if (TextUtils.equals(action, this.action)) {
				ABTestDataHelper.requestAll();
			}
		}
	}
}
