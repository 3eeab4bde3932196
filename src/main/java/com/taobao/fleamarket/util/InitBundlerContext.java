/*
 * Sets up app-wide services once from a starting activity: push and image loading, client
 * identity, the three remote-call handlers, screen metrics, the hybrid web view and the APK
 * version, then starts a server sync on a background queue. The steps share state through
 * singletons: ClientInfo, the context cache from ApplicationUtil and the environment properties in
 * EnvUtil. Their order therefore matters; for example, initContext stores IMEI and IMSI before
 * initWebView reads them back. Each handler gets a logging monitor, its environment, the default
 * global queue for callbacks and a signer built by MtopLoginUtil.
 */
package com.taobao.fleamarket.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.taobao.windvane.HybridPlugin;
import android.util.DisplayMetrics;
import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiHandler;
import com.taobao.android.remoteobject.clientapi.ClientApiInfo;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopHandler;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.android.remoteobject.top.TopHandler;
import com.taobao.android.remoteobject.top.TopInfo;
import com.taobao.android.remoteobject.top.TopRemoteCallback;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.envconfig.PreReleaseEnvProperties;
import com.taobao.fleamarket.envconfig.ReleaseEnvProperties;
import com.taobao.fleamarket.manager.PushMessageManager;
import com.taobao.securityjni.tools.PhoneInfo;

import java.util.Map;

public class InitBundlerContext {
	public static void init(Activity mActivity) {
		initPushAndImageLoader(mActivity);
		initContext(mActivity);
		initMTopHead();
		initTopHead();
		initErhHead();
		initDisplay(mActivity);
		initWebView(mActivity);
		initApkVersion(mActivity);
		// The sync runs off the calling thread. MtopLoginUtil.getTopToken waits for it to finish
		// when it hasn't yet, then uses its server date.
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			@Override
			public void run() {
				Sync.getInstance().start(EnvUtil.ENV_PROPERTIES.getHttpUrl(), "internal.get.server.info", "1");
			}
		});
	}

	private static void initPushAndImageLoader(Activity mActivity) {
		PushMessageManager.getInstance().highPushModel(mActivity);
		PushMessageManager.getInstance().init(mActivity);
		ImageUtil.getImageLoader(mActivity);
	}

	/**
	 * Reads versionName of this app's own package. Any failure is only printed, so the cached
	 * version keeps its previous value.
	 */
	private static void initApkVersion(Activity activity) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			String version = pi.versionName;
			ApplicationUtil.getFleamarketContextCache().setApkVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initWebView(Activity activity) {
		HybridPlugin.init(activity.getApplication());
		HybridPlugin.initParameter(ClientInfo.getInstance().getImei(), ClientInfo.getInstance().getImsi(), EnvUtil.ENV_PROPERTIES.getAppKey(), EnvUtil.ENV_PROPERTIES.getTtid());
	}

	/**
	 * Copies the default display's density, dpi and pixel width and height into the shared context
	 * cache. It runs after initContext has handed the application to ApplicationUtil.
	 */
	private static void initDisplay(Activity activity) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		ApplicationUtil.getFleamarketContextCache().setDensity(outMetrics.density);
		ApplicationUtil.getFleamarketContextCache().setDensityDpi(outMetrics.densityDpi);
		ApplicationUtil.getFleamarketContextCache().setWidth(outMetrics.widthPixels);
		ApplicationUtil.getFleamarketContextCache().setHeight(outMetrics.heightPixels);
		Log.d("wh", "***" + ApplicationUtil.getFleamarketContextCache().getHeight() + "x" + ApplicationUtil.getFleamarketContextCache().getWidth());
	}

	/**
	 * Registers the application with ApplicationUtil and records the device identifiers and ttid
	 * on the ClientInfo singleton. initWebView and the Mtop signer in MtopLoginUtil read these
	 * values later.
	 */
	private static void initContext(Activity mActivity) {
		ApplicationUtil.initApplication(mActivity.getApplication());
		ClientInfo.getInstance().setImei(PhoneInfo.getImei(mActivity));
		ClientInfo.getInstance().setImsi(PhoneInfo.getImsi(mActivity));
		ClientInfo.getInstance().setTtid(EnvUtil.ENV_PROPERTIES.getTtid());
	}

	private static void initMTopHead() {
		MtopHandler<MtopInfo, Object, MtopRemoteCallback> mtopHandler = MtopHandler.getDefault();
		mtopHandler.setMonitor(new Monitor() {
			@Override
			public void monitor(Monitor.Type type, Monitor.State state, String message, RemoteContext context) {
				Log.d("mtop", String.format("%s,%s,%s", type, state, message));
			}
		});
		Log.d("env", EnvUtil.ENV_PROPERTIES.getEnv() + "-->");
		mtopHandler.setEnv(EnvUtil.ENV_PROPERTIES.getEnv());
		// Response callbacks are delivered on the default global queue rather than the main queue,
		// so UI work inside them has to be posted to the main queue, as NotUiRunnable.runOnUi
		// does.
		mtopHandler.setCallbackQueue(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
		mtopHandler.setMtopSign(MtopLoginUtil.getMtopSign());
	}

	private static void initTopHead() {
		TopHandler<TopInfo, Map<String, String>, TopRemoteCallback> topHandler = TopHandler.getDefault();
		topHandler.setMonitor(new Monitor() {
			@Override
			public void monitor(Monitor.Type type, Monitor.State state, String message, RemoteContext context) {
				Log.d("mtop", String.format("%s,%s,%s", type, state, message));
			}
		});
		// Logs getEnv, while the handler itself is given getTopEnv on the next line.
		Log.d("env", EnvUtil.ENV_PROPERTIES.getEnv() + "-->");
		topHandler.setEnv(EnvUtil.ENV_PROPERTIES.getTopEnv());
		topHandler.setCallbackQueue(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
		topHandler.setTopSign(MtopLoginUtil.getTopSign());
	}

	private static void initErhHead() {
		ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> apiHandler = ClientApiHandler.getDefault();
		apiHandler.setMonitor(new Monitor() {
			@Override
			public void monitor(Monitor.Type type, Monitor.State state, String message, RemoteContext context) {
				Log.d("erh", String.format("%s,%s,%s", type, state, message));
			}
		});
		apiHandler.setHost(EnvUtil.ENV_PROPERTIES.getHttpUrl());
		// Debug info is requested whenever the properties object's class is not exactly
		// ReleaseEnvProperties. equals compares exact classes, so a subclass of it also counts as
		// non-release.
		if (!ReleaseEnvProperties.class.equals(EnvUtil.ENV_PROPERTIES.getClass())) {
			apiHandler.setNeedDebugInfo(true);
		}
		// Only the pre-release properties class gets a fixed HTTP Host header value; other
		// environments leave it unset.
		if (PreReleaseEnvProperties.class.equals(EnvUtil.ENV_PROPERTIES.getClass())) {
			apiHandler.setForceHttpHeadHost("api.market.example");
		}
		apiHandler.setCallbackQueue(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
		apiHandler.setClientApiSign(MtopLoginUtil.getClientApiSign());
	}
}
