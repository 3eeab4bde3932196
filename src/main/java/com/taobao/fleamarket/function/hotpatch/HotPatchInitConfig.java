/*
 * Starts the hot-patch path at activity startup through a lazily created singleton. initHotPath
 * stores the expected bundle jar path, then reads the cached patch descriptor and picks a route by
 * its patch type. One route runs the ARPC flow: a reflection check, a verified dex load or an
 * update-service fallback, then a status report. The other route runs the patch manager. Status
 * reports go through a proxied HotPatchService and reuse one request object held by the singleton.
 */
package com.taobao.fleamarket.function.hotpatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.arpc.ARPC;
import com.taobao.arpc.ARPC.ReflexResult;
import com.taobao.arpc.ArpcClassLoader;
import com.taobao.arpc.util.DynamicDataStoreUtil;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.service.HotPatchService;
import com.taobao.fleamarket.datamanage.service.impl.HotPatchServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.hotpatch.arpc.BundleLoaderSecurity;
import com.taobao.fleamarket.function.hotpatch.arpc.LogUtil;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.DexInfo2;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.HotPatchManager;
import com.taobao.fleamarket.service.UpdateService;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.File;

public class HotPatchInitConfig {
    /**
     * getInstance is synchronized, so concurrent first calls still create only one instance.
     */
    private static HotPatchInitConfig hotPatchInitConfig;
    private boolean isHostPatch = false;
    private ReflexResult reflexResult;
    private HotPatchService hotPatchService = DataManagerProxy.createProxy(HotPatchService.class, HotPatchServiceImpl.class);
    /**
     * The request is reused across reports, so a field such as version keeps its earlier value
     * when a later call does not overwrite it.
     */
    private HotPatchService.PushStatusRequest request = new HotPatchService.PushStatusRequest();
    public static final int PATCH_TYPE_ERROR=20;
    public static final int PATCH_DEXINFO_NULL=21;

    public static synchronized HotPatchInitConfig getInstance() {
        if (hotPatchInitConfig == null) {
            hotPatchInitConfig = new HotPatchInitConfig();
        }
        return hotPatchInitConfig;
    }
    
    /**
     * Returns the elapsed milliseconds of the initialisation, or 0 when activity is null, because
     * start and end then hold the same instant.
     */
    public  long initHotPath(Activity activity) {
    	long end = System.currentTimeMillis();
    	long start = end ;
    	if(activity != null){
    		start = System.currentTimeMillis();
    		// The store must be initialised before putString. jarFilePath must be stored before
    		// arpcInit, since BundleLoaderSecurity reads it back from this store.
    		DynamicDataStoreUtil.init(activity.getApplication());
    		Log.i("lvbin", "put jarfilepath"+getBundlePath(activity));
    		DynamicDataStoreUtil.putString("jarFilePath", getBundlePath(activity));
    		// The DexInfo2 cached under BUNDLE_DEX_INFO decides the route: type "0" runs ARPC and
    		// "1" runs xposedInit. Any other type, or a missing or non-DexInfo2 object, does
    		// nothing but the timing.
    		Object object = DataUtil.readData(ApplicationUtil.getCacheDir(), "BUNDLE_DEX_INFO");
    		if (object != null && object instanceof DexInfo2) {
    			String type = ((DexInfo2)object).getPatchType();
    			Log.i("lvbin", "patch type"+type);
    			if("0".equals(type)){
    				arpcInit(activity);
    			}else if("1".equals(type)){
    				xposedInit(activity);
    			}
    		}
    		end = System.currentTimeMillis();
    	}
    	return end - start;
    }

    /**
     * Every Throwable, including ones from reflection or statistics calls, is caught and printed,
     * so startup continues.
     */
    private void arpcInit(Activity activity){
    	try {
    		ReflexResult result = ARPC.arpcReflex(activity);
    		Log.d("ReflexResult", result.name());
    		// The result is sent as a statistics event named after the enum, for example
    		// "ReflexResult_OK".
    		TBS.Page.ctrlLongClicked(CT.Dialog, "ReflexResult_" + result.name());
    		Log.i("lvbin", "arpc init" + result);
    		if (result == ReflexResult.OK) {
    			try {
    				// This is set before loading, so isHostPatch reports true even when loadDex
    				// returns null or throws.
    				isHostPatch = true;
    				BundleLoaderSecurity bls = new BundleLoaderSecurity();
    				ArpcClassLoader mClassLoader = bls.loadDex(activity.getApplication());
    				// loadDex returns null when the signature check fails or an exception occurs,
    				// and ARPC.init is then skipped.
    				if (mClassLoader != null) {
    					ARPC.init(activity, mClassLoader, EnvUtil.ENV_PROPERTIES.getDebug());
    				}
    			} catch (Exception e) {
    				LogUtil.error(e);
    				e.printStackTrace();
    			}
    		} else if (result == ReflexResult.SDK_VERSION_NOT_SAME || result == ReflexResult.ACTIVITY_INFO_NOT_FOUND) {
    			// UpdateHotPatch is no service: the installer service runs it for action 1.
    			Intent service = new Intent(activity, UpdateService.class);
    			service.putExtra(UpdateService.ACTION, 1);
    			activity.startService(service);
    		}
    		// Reached for every reflection result. pushStatus2Wop itself decides whether anything
    		// is sent.
    		pushStatus2Wop(activity, result);
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    }
    private void xposedInit(Activity activity){
    	HotPatchManager.getInstance().init(activity.getApplication(),null);
    	HotPatchManager.getInstance().applyPatch(null);
    }
    /**
     * Calls arpcReflex a second time and compares that answer with the first result. A second
     * answer of ALREADY reports success, marks the app info as hot-patched, resets the environment
     * version and updates the client ttid. A first result of OK with a second answer other than
     * ALREADY reports failure. Every other combination sends nothing.
     */
    private void pushStatus2Wop(Activity activity, ReflexResult result) {
        try {
            reflexResult = ARPC.arpcReflex(activity);
            if (ApplicationUtil.getFishApplicationInfo() != null) {
                // Set only when the app info exists; otherwise the reused request keeps any
                // previous version.
                request.version = ApplicationUtil.getFishApplicationInfo().getBundleVersion4Long();
            }
            if (reflexResult == ReflexResult.ALREADY) {
                request.statusCode = WopPushStatus.RUN_SUCCESS.code;
                request.statusMsg = WopPushStatus.RUN_SUCCESS.msg;
                request.exceptionMsg = WopPushStatus.RUN_SUCCESS.msg;
                if(ApplicationUtil.getFishApplicationInfo() != null){
                	ApplicationUtil.getFishApplicationInfo().setHotPatch(true);
                }
                EnvUtil.ENV_PROPERTIES.resetVersion();
                ClientInfo.getInstance().setTtid(EnvUtil.ENV_PROPERTIES.getTtid());
                hotPatchService.pushStatus(request);
            }

            if (result == ReflexResult.OK && reflexResult != ReflexResult.ALREADY) {
                request.statusCode = WopPushStatus.RUN_FAIL.code;
                request.statusMsg = WopPushStatus.RUN_FAIL.msg;
                request.exceptionMsg = WopPushStatus.RUN_FAIL.msg;
                hotPatchService.pushStatus(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the path as the app-private "bundle" directory, then "/.app/", a fixed file prefix,
     * the environment version and ".apk". getDir creates that directory if it is missing.
     */
    private String getBundlePath(Activity activity) {
        File dir = activity.getDir("bundle", Context.MODE_APPEND);

        String version = EnvUtil.ENV_PROPERTIES.getVersion();
        StringBuffer buffer = new StringBuffer();
        buffer.append(dir.getAbsolutePath()).append("/.app/idlefish-bundle-").append(version).append(".apk");
        return buffer.toString();
    }

    public boolean isHostPatch() {
        return isHostPatch;
    }

}
