/*
 * Chooses and starts a hot-patch mechanism when an activity starts, then reports how the arpc
 * variant ended up. loadPatch records the expected bundle path in ArpcConfig and reads the stored
 * DexInfo2 under BUNDLE_DEX_INFO. It then branches on the patch type: "0" goes to initArpc, "1"
 * goes to initXposed, and anything else does nothing. initArpc asks ARPC for the reflection state,
 * installs a class loader built by BundleLoader when the state is OK, and starts UpdateService for
 * two mismatch results. It then calls reportStatus, which pushes RUN_SUCCESS or RUN_FAIL through
 * HotPatchService. The singleton holds the arpcInitialized flag and one reusable status request.
 */
package com.taobao.fleamarket.function.hotpatch;

import android.app.Activity;
import android.content.Intent;

import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.arpc.ARPC;
import com.taobao.arpc.util.ArpcConfig;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.service.HotPatchService;
import com.taobao.fleamarket.datamanage.service.impl.HotPatchServiceImpl;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.hotpatch.arpc.BundleLoader;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.DexInfo2;
import com.taobao.fleamarket.service.UpdateService;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.ObjectStore;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.File;

public class HotPatchManager{
	/**
	 * Created lazily by getInstance, but the constructor is public, so other instances can exist
	 * beside this one.
	 */
	private static HotPatchManager instance = null;
	//arpc是否执行初始化步骤
	private boolean arpcInitialized = false;

	//xp 类验证错误异常码
	public static final int PATCH_TYPE_ERROR = 20;
	//xp 类验证空异常吗
	public static final int PATCH_DEXINFO_NULL = 21;

	/**
	 * Synchronized so concurrent first calls share a single instance.
	 */
	public static synchronized HotPatchManager getInstance() {
		if (instance == null) {
			instance = new HotPatchManager();
		}
		return instance;
	}

	/**
	 * Result of the second reflection check taken in reportStatus, after any install attempt.
	 */
	private ARPC.ReflexResult reflexResult;
	private HotPatchService hotPatchService = DataManagerProxy.getService(HotPatchService.class, HotPatchServiceImpl.class);
	/**
	 * One request object is reused for every report; each push overwrites the version, status code
	 * and messages before sending.
	 */
	private HotPatchService.PushStatusRequest pushStatusRequest = new HotPatchService.PushStatusRequest();

	public HotPatchManager() {
	}

	/**
	 * Returns the milliseconds spent, or 0 for a null activity without touching ArpcConfig; the
	 * time is measured the same way whether or not patch info was stored.
	 */
	public long loadPatch(Activity activity) {
		long time = 0;
		if (activity == null) {
			return time;
		}
		long start = System.currentTimeMillis();
		// ArpcConfig must be initialized before the put below and before BundleLoader reads
		// jarFilePath back through ArpcConfig.getValue.
		ArpcConfig.init(activity.getApplication());
		LogUtil.info("lvbin", "put jarfilepath" + getPatchPath(activity));
		// jarFilePath is the shared key: BundleLoader writes and loads the jar at this path, and
		// HotPatchCrashHandler deletes the file there.
		ArpcConfig.put("jarFilePath", getPatchPath(activity));
		Object info =  ObjectStore.readObject(AppContextHolder.getApplicationContext(), "BUNDLE_DEX_INFO");
		// The instanceof test also rejects null and objects of any other type; in that case only
		// the elapsed time is computed.
		if(info != null && info instanceof DexInfo2){

			String patchType = ((DexInfo2)info).getPatchType();
			//区分arpc和Xp，type=0 是arpc
			LogUtil.info("lvbin","patch type"+patchType);
			// Comparing with "0".equals lets a null patch type fall through both branches without
			// an exception.
			if("0".equals(patchType)){
				initArpc(activity);
			}else if("1".equals(patchType)){
				initXposed(activity);
			}
			long end = System.currentTimeMillis();
			time = end - start;
		}else {
			long end = System.currentTimeMillis();
			time = end - start;
		}

		return time;
	}

	/**
	 * Every Throwable is caught here, so a failing patch step does not propagate into the calling
	 * activity.
	 */
	private void initArpc(Activity activity){
		try {
			ARPC.ReflexResult result = ARPC.checkReflexState(activity);
			LogUtil.debug("ReflexResult",result.name());
			// Sends the result name as a statistics event, for example ReflexResult_OK.
			TBS.e.b(CT.Dialog,"ReflexResult_"+result.name());
			LogUtil.info("lvbin","arpc init"+result);

			if( result == ARPC.ReflexResult.OK ){
				try {
					// Set before the loader is built, so isArpcInitialized reports true even when
					// createClassLoader returns null or install throws.
					arpcInitialized = true;
					BundleLoader bundleLoader = new BundleLoader();
					com.taobao.arpc.HackDexClassLoader loader = bundleLoader.createClassLoader(activity.getApplication());
					// createClassLoader returns null when signature verification fails or loading
					// throws; install is then skipped.
					if (loader != null) {
						ARPC.install(activity , loader , EnvConfig.current.getDebug());
					}
				} catch (Exception e) {
					com.taobao.fleamarket.function.hotpatch.arpc.LogUtil.error(e);
					e.printStackTrace();
				}
			}else if(result == ARPC.ReflexResult.SDK_VERSION_NOT_SAME || result == ARPC.ReflexResult.ACTIVITY_INFO_NOT_FOUND){
				//此处进行一次补丁的安装
				Intent intent = new Intent(activity,UpdateService.class);
				// For these two results, asks UpdateService, with action value 1, to run one patch
				// installation.
				intent.putExtra(UpdateService.ACTION, 1);
				activity.startService(intent);
			
			}
			
			// Reached for every reflection result, not only OK, so each initArpc call ends in one
			// reportStatus call.
			reportStatus(activity, result);
		}catch(Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Delegates to the separate HotPatchManager in the xposedhotpatch package; init must run
	 * before applyPatch.
	 */
	private void initXposed(Activity activity){

		com.taobao.fleamarket.function.hotpatch.xposedhotpatch.HotPatchManager.getInstance().init(activity.getApplication(),null);
		com.taobao.fleamarket.function.hotpatch.xposedhotpatch.HotPatchManager.getInstance().applyPatch(null);

	}
	
	/**
	 * Rechecks the reflection state rather than trusting result. A second state of ALREADY pushes
	 * RUN_SUCCESS. A first result of OK with a second state other than ALREADY pushes RUN_FAIL.
	 * Any other combination sends nothing, so at most one report goes out. For example, OK then
	 * ALREADY sends only the success report.
	 */
	private void reportStatus(Activity activity, ARPC.ReflexResult result){
		
		try {
			reflexResult = ARPC.checkReflexState(activity);
			pushStatusRequest.version = AppContextHolder.getInstance().getPatchVersion();
			if (reflexResult == ARPC.ReflexResult.ALREADY) {
				
				pushStatusRequest.statusCode = WopPushStatus.RUN_SUCCESS.code;
				pushStatusRequest.statusMsg = WopPushStatus.RUN_SUCCESS.msg;
				pushStatusRequest.exceptionMsg = WopPushStatus.RUN_SUCCESS.msg;
				if (AppContextHolder.getAppState() != null) {
					AppContextHolder.getAppState().setHotPatchRunning(true);
				}
				// Version and ttid are refreshed before pushStatus, so this order must stay.
				EnvConfig.current.resetVersion();
		        ClientInfo.getInstance().setTtid(EnvConfig.current.getTtid());
				hotPatchService.pushStatus(pushStatusRequest);
			}
			
			if (result == ARPC.ReflexResult.OK && reflexResult != ARPC.ReflexResult.ALREADY) {
				pushStatusRequest.statusCode = WopPushStatus.RUN_FAIL.code;
				pushStatusRequest.statusMsg = WopPushStatus.RUN_FAIL.msg;
				pushStatusRequest.exceptionMsg = WopPushStatus.RUN_FAIL.msg;
				hotPatchService.pushStatus(pushStatusRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//arpc
	private String getPatchPath(Activity activity) {
		// The file name changes with the app version, for example version 5.0 gives a name ending
		// in -5.0.apk under the .app folder, so a jar written for one version is not found by
		// another.
		File saveDir = activity.getDir("bundle", 32768);
		String versionCode = EnvConfig.current.getVersion();

		String jarFilePath = saveDir.getAbsolutePath() + "/.app/" + "idlefish-bundle-" + versionCode +  ".apk";

		return jarFilePath;
	}


	//arpc
	public boolean isArpcInitialized() {
		// True once initArpc has seen an OK reflection state, whether or not install succeeded.
		return arpcInitialized;
	}
}
