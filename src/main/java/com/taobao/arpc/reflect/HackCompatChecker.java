/*
 * Probes whether the framework internals the arpc code relies on exist on the running platform:
 * ClassLoader.parent, Application.mLoadedApk, ContextThemeWrapper's mResources and mTheme, the
 * base context's mResources and mTheme, mResources on the loaded apk's type,
 * AssetManager.addAssetPath(String) and Activity.mMainThread. Accessors for fixed classes are
 * built in the constructor; three depend on runtime types and are built during checkCompatibility.
 * The result is true only when every lookup succeeds; any exception yields false after reporting
 * ARPC_CHECK_ERROR.
 */
package com.taobao.arpc.reflect;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.view.ContextThemeWrapper;

import com.taobao.arpc.ArpcStatistics;

public class HackCompatChecker {

    private FieldAccessor parentField;
    private FieldAccessor loadedApkField;
    private FieldAccessor activityResourcesField;
    private FieldAccessor resourcesField;
    private FieldAccessor themeField;
    private FieldAccessor baseResourcesField;
    private FieldAccessor baseThemeField;
    private MethodAccessor addAssetPathMethod;
    private FieldAccessor mainThreadField;


    public HackCompatChecker() {
        parentField = new FieldAccessor(ClassLoader.class, "parent");
        loadedApkField = new FieldAccessor(Application.class, "mLoadedApk");
        resourcesField = new FieldAccessor(ContextThemeWrapper.class, "mResources");
        themeField = new FieldAccessor(ContextThemeWrapper.class, "mTheme");
        addAssetPathMethod = new MethodAccessor(AssetManager.class, "addAssetPath", new Class<?>[]{String.class});
        mainThreadField = new FieldAccessor(Activity.class, "mMainThread");
    }

    public boolean checkCompatibility(Application context) {
        // Stays false whenever any step throws.
        boolean result = false;
        try {
            // 每一项都要检查，任一项缺失则整体不兼容
            boolean ok = true;
            // Calling the check before "&& ok" makes every lookup run and report even after an
            // earlier failure; the reverse order would short-circuit the remaining checks.
            ok = parentField.checkField() && ok;
            ok = loadedApkField.checkField() && ok;
            // Built from the declared type of mLoadedApk, so it needs the previous check to have
            // succeeded. If it failed, getField() is null and the resulting NullPointerException
            // lands in the generic catch, giving false.
            this.activityResourcesField = new FieldAccessor(loadedApkField.getField().getType(), "mResources");
            ok = resourcesField.checkField() && ok;
            ok = themeField.checkField() && ok;
            // Uses the base context's runtime class, and getDeclaredField searches only that class
            // itself, not its superclasses.
            this.baseResourcesField = new FieldAccessor(context.getBaseContext().getClass(), "mResources");
            ok = baseResourcesField.checkField() && ok;
            this.baseThemeField = new FieldAccessor(context.getBaseContext().getClass(), "mTheme");
            ok = baseThemeField.checkField() && ok;
            ok = activityResourcesField.checkField() && ok;
            ok = addAssetPathMethod.checkMethod() && ok;
            ok = mainThreadField.checkField() && ok;
            result = ok;
        } catch (NoSuchFieldException e) {
            ArpcStatistics.reportException("ARPC_CHECK_ERROR", e);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            ArpcStatistics.reportException("ARPC_CHECK_ERROR", e);
            e.printStackTrace();
        } catch (Exception e1) {
            ArpcStatistics.reportException("ARPC_CHECK_ERROR", e1);
            e1.printStackTrace();
        }
        return result;
    }
}
