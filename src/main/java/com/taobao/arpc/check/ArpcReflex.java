/*
 * Checks that the private fields and the method needed for resource swapping can be found on the
 * running platform. reflex resolves each ArpcFieldInfo and ArpcMethodInfo in turn and ANDs every
 * outcome into one result. Some targets are fixed when the object is built. LoadedApk_mResources
 * comes from the type of the resolved mLoadedApk field, and the ContextImpl ones come from the
 * application's base context class at call time. Any exception thrown during the run is logged
 * under ARPC_CHECK_ERROR and the whole check returns false.
 */
package com.taobao.arpc.check;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.view.ContextThemeWrapper;

import com.taobao.arpc.TBSLog;

public class ArpcReflex {

    private ArpcFieldInfo ClassLoader_parent = new ArpcFieldInfo(ClassLoader.class,"parent");
    private ArpcFieldInfo Application_mLoadedApk = new ArpcFieldInfo(Application.class,"mLoadedApk");
    private ArpcFieldInfo LoadedApk_mResources;
    private ArpcFieldInfo ContextThemeWrapper_mResources = new ArpcFieldInfo(ContextThemeWrapper.class,"mResources");
    private ArpcFieldInfo ContextThemeWrapper_mTheme = new ArpcFieldInfo(ContextThemeWrapper.class,"mTheme");
    private ArpcFieldInfo ContextImpl_mResources;
    private ArpcFieldInfo ContextImpl_mTheme;
    private ArpcMethodInfo AssetManager_addAssetPath = new ArpcMethodInfo(AssetManager.class,"addAssetPath",new Class<?>[]{String.class});
    private ArpcFieldInfo Activity_mMainThread = new ArpcFieldInfo(Activity.class,"mMainThread");

    public boolean reflex(Application application){
        try {
            boolean result = true;
            // reflex() sits left of && so every lookup still runs after an earlier one fails;
            // reversing the operands would skip the rest.
            result = ClassLoader_parent.reflex()&&result;
            result = Application_mLoadedApk.reflex()&&result;
            // Depends on the mLoadedApk field resolved just above, so this must follow that
            // lookup.
            LoadedApk_mResources = new ArpcFieldInfo(Application_mLoadedApk.getField().getType(),"mResources");
            // result of this lookup does not affect the overall check
            ContextThemeWrapper_mResources.reflex();
            result = ContextThemeWrapper_mTheme.reflex()&&result;
            // Uses the base context's runtime class directly, without the superclass walk that
            // ContextArpcUtil falls back to.
            ContextImpl_mResources = new ArpcFieldInfo(application.getBaseContext().getClass(),"mResources");
            result = ContextImpl_mResources.reflex()&&result;
            ContextImpl_mTheme = new ArpcFieldInfo(application.getBaseContext().getClass(),"mTheme");
            result = ContextImpl_mTheme.reflex()&&result;
            result = LoadedApk_mResources.reflex()&&result;
            result = AssetManager_addAssetPath.reflex()&&result;
            result = Activity_mMainThread.reflex()&&result;
            return result;
        } catch (NoSuchFieldException e) {
            TBSLog.logInfo("ARPC_CHECK_ERROR",e);
            e.printStackTrace();
        } catch (NoSuchMethodException e){
            TBSLog.logInfo("ARPC_CHECK_ERROR",e);
            e.printStackTrace();
        } catch (Exception e){
            TBSLog.logInfo("ARPC_CHECK_ERROR",e);
            e.printStackTrace();
        }
        return false;
    }

}
