/*
 * Applies a downloaded code patch at runtime and reports the outcome to a status service.
 * applyPatch takes the given DexInfo2, or the one stored under BUNDLE_DEX_INFO, and checks device
 * support, the patch type and the configured jar path. It then verifies the jar's digest against
 * the signature with a configured public key, and loadPatch hands the jar to PatchLoader. The
 * singleton remembers the last loaded version so the same version is not loaded twice; reset
 * clears that version and unhooks every method. init must run first, because the device check and
 * the loader use the stored Application.
 */
package com.taobao.fleamarket.function.hotpatch.xposedhotpatch;

import android.app.Application;
import android.util.Log;

import com.taobao.android.dexposed.XposedBridge;
import com.taobao.arpc.util.ArpcConfig;
import com.taobao.arpc.util.FileDigest;
import com.taobao.arpc.util.SignatureVerifier;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.service.HotPatchService;
import com.taobao.fleamarket.datamanage.service.impl.HotPatchServiceImpl;
import com.taobao.fleamarket.function.hotpatch.WopPushStatus;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.ObjectStore;
import com.taobao.xposed.DeviceSupport;
import com.taobao.xposed.PatchLoader;
import com.taobao.xposed.PatchResult;

import java.io.File;
import java.util.HashMap;

public class HotPatchManager {
    /**
     * The holder class delays creating the singleton until getInstance first runs, and class
     * initialization ensures it is created once across threads.
     */
    private static class InstanceHolder {
        private static final HotPatchManager instance = new HotPatchManager();
    }

    private Application app;
    private HotPatchService hotPatchService = DataManagerProxy.create(HotPatchService.class,HotPatchServiceImpl.class);
    /**
     * One request object is reused for every report, and reportStatus overwrites its fields each
     * time.
     */
    private HotPatchService.PushStatusRequest pushStatusRequest = new HotPatchService.PushStatusRequest();

    private HashMap<String, Object> contentMap = new HashMap<String, Object>();
    /**
     * Version of the patch currently loaded; 0 means none is loaded, so loadPatch treats a patch
     * whose version is 0 as already applied.
     */
    private int patchVersion = 0;

    private HotPatchManager() {
    }

    public static HotPatchManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces the default empty map with the caller's map, which is passed as-is to
     * PatchLoader.load.
     */
    public HotPatchManager init(Application application, HashMap<String, Object> contentMap) {
        this.app = application;
        this.contentMap = contentMap;
        return this;
    }

    public void applyPatch(DexInfo2 dexInfo) {
        Log.i("PatchLog","startHotPatch");
        PatchResult result ;

        if (DeviceSupport.isSupported(app)) {
            Log.i("PatchLog","readData");
            // A null argument falls back to the serialized info read from storage.
            Object o = (dexInfo == null ? ObjectStore.read(AppContextHolder.getContext(), "BUNDLE_DEX_INFO") : dexInfo);
            if (o != null && o instanceof DexInfo2) {
                DexInfo2 mDexInfo = (DexInfo2) o;
                Log.i("PatchLog","hasDex  "+mDexInfo.getVersion()+" "+mDexInfo.getPatchType());
                String hotPatchPath = ArpcConfig.getValue("jarFilePath");
                Log.i("PatchLog","has path"+hotPatchPath +" " + mDexInfo.getPatchType());
                // Only type "1" with a non-empty jar path goes on; anything else is reported with
                // code 20.
                if (!"1".equals(mDexInfo.getPatchType()) || StringUtil.isEmpty(hotPatchPath) ) {
                    result = new PatchResult(false, 20,"TYPE_ERROR");
                }
                else {
                    try {
                        // If the signature check fails or throws, the method returns without
                        // reporting any status.
                        if (!verifyPatch(mDexInfo, new File(hotPatchPath))) {
                            return;
                        }
                    } catch (Exception e1) {
                        return;
                    }
                    // The version string must parse as an int, because that number is what
                    // loadPatch compares.
                    result = loadPatch(hotPatchPath, Integer.valueOf(mDexInfo.getVersion()).intValue());
                }
            }
            else {
                result = new PatchResult(false, 21,"DEXINFO_NULL");
            }
        }else {
            result = new PatchResult(false, PatchResult.CODE_DEVICE_UNSUPPORTED,"DEVICE_UNSUPPORT");
        }

        reportStatus(result);
    }

    private void reportStatus(PatchResult result){

        //上报安装状态
        try {
            // Success and failure each send a fixed code and message, and the message is also used
            // as exceptionMsg; a failed push is only printed.
            if (result.isSuccess()) {
                pushStatusRequest.statusCode = WopPushStatus.RUN_SUCCESS.code;
                pushStatusRequest.statusMsg = WopPushStatus.RUN_SUCCESS.msg;
                pushStatusRequest.exceptionMsg = WopPushStatus.RUN_SUCCESS.msg;
            } else {
                pushStatusRequest.statusCode = WopPushStatus.RUN_FAIL.code;
                pushStatusRequest.statusMsg = WopPushStatus.RUN_FAIL.msg;
                pushStatusRequest.exceptionMsg = WopPushStatus.RUN_FAIL.msg;
            }
            hotPatchService.pushStatus(pushStatusRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Zeroing the version lets the same patch load again after all hooks have been removed.
     */
    public synchronized void reset() {
        patchVersion = 0;
        XposedBridge.unhookAllMethods();
    }

    /**
     * Synchronized with reset, so the version check and the load cannot interleave with unhooking.
     */
    private synchronized PatchResult loadPatch(String apkPath, int patchVersion) {
        PatchResult result;

        Log.i("PatchLog"," "+patchVersion +" " + this.patchVersion);

        if (this.patchVersion == patchVersion) {
            result = new PatchResult(false, PatchResult.CODE_ALREADY_PATCHED,"ALREADY_PATCH");
        }
        else {
            result = PatchLoader.load(app, apkPath, contentMap);
            boolean loaded = result.isSuccess();

            if (loaded) {
                // Only a successful load records the version, so a version that failed to load can
                // be tried again.
                this.patchVersion = patchVersion;
            }
            Log.i("PatchLog","loaded "+loaded+"result" +result.getMessage() +" " +result.getCode());
        }
        return result;
    }

    private boolean verifyPatch(DexInfo2 dexInfo2, File jarFile) throws Exception {
        if (dexInfo2 == null) {
            try {
                Object o = ObjectStore.read(AppContextHolder.getContext(), "BUNDLE_DEX_INFO");
                if (o != null && o instanceof DexInfo2) {
                    dexInfo2 = (DexInfo2) o;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // When no info is given and none is stored, verification returns false instead of
        // throwing.
        if (dexInfo2 == null) {
            return false;
        }
        // The version tracker is told the patch version before the signature check, whatever that
        // check's outcome.
        if (AppContextHolder.getVersionTracker() != null)
            AppContextHolder.getVersionTracker().updateVersion(dexInfo2.getVersion());
        // Passes the jar's digest string as bytes, the configured arpc_public_key and the info's
        // signature to SignatureVerifier, whose answer becomes the result.
        return SignatureVerifier.verify(FileDigest.digest(jarFile).getBytes(), ArpcConfig.getKey("arpc_public_key"), dexInfo2.getSignature());
    }
}
