/*
 * Uses reflection to inject a dynamically loaded class loader and resources into a running Android
 * application. registerClassLoader splices the given ArpcClassLoader into the parent chain as
 * PathClassLoader, then ArpcClassLoader, then the original parent, so parent-first delegation
 * consults it before the app's own classes. initSource builds an AssetManager over the given path
 * and stores the combined resources once in ContextArpcUtil's shared field. setLoadedApkResources
 * writes such resources into the application's loaded APK object through its private fields.
 */
package com.taobao.arpc;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * App启动时，注册自己的ClassLoader时使用，该类会通过反射ARPC，详细请参照代码
 */
public class ArpcHackClassLoader {

    /**
     * 将动态化的ClassLoader注入到Application的ClassLoader,显示了反射ARPC的用法
     * 
     * @param application
     * @param dexClassLoader
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void registerClassLoader(Application application, ArpcClassLoader dexClassLoader)
            throws NoSuchFieldException, IllegalAccessException {

        ClassLoader temp = application.getClassLoader();
        // A PathClassLoader is required because the splice rewrites the parent field declared on
        // its ClassLoader ancestor; any other loader type is rejected with IllegalAccessException.
        if (temp instanceof PathClassLoader) {
            hackArpcClassLoader((PathClassLoader) application.getClassLoader(), dexClassLoader);
        } else {
            throw new IllegalAccessException("application classLoader is not pathClassLoader");
        }
    }

    /**
     * 将动态化的Resources加载上去
     * 
     * @param application
     * @param jarPath
     */
    public static void initSource(Application application, String jarPath) throws NoSuchFieldException,
            IllegalAccessException {
        // The resources are built only while the shared field is null, so later calls keep the
        // first resources even if jarPath differs.
        if (ContextArpcUtil.arpcResources == null) {
            ArpcResources resources = getMyResources(application, jarPath);
            ContextArpcUtil.setArpcResource(resources);
        }
    }

    private static ArpcResources getMyResources(Application application, String dexPath) {
        AssetManager mAsset = loadAssetManager(dexPath);

        // The new resources combine the application's current Resources with the AssetManager for
        // the extra path.
        ArpcResources mOldResources = new ArpcResources(application.getResources(), mAsset);

        return mOldResources;
    }

    /**
     * 将新的资源，注入Application中
     * 
     * @param myResources
     * @param application
     */
    private static void setLoadedApkResources(ArpcResources myResources, Application application) {
        Class<?> contextImplClass = null;
        // Below API 14 the method only logs and returns without changing anything.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 14) {
            TBSLog.logInfo("ARPC_CLASSLOADER_RETURN", "SDK_INT=" + sdkInt);
            return;
        }
        TBSLog.logInfo("ARPC_CLASSLOADER_PASS", "SDK_INT=" + sdkInt);
        contextImplClass = ContextArpcUtil.findClazz(Application.class, application.getClass());

        Field mLoadedApkField;
        try {
            // getDeclaredField sees only fields of that exact class, which is why the declaring
            // class is resolved first.
            mLoadedApkField = contextImplClass.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(application);
            // Accessibility is reset to false after each access rather than restored to its
            // earlier value.
            mLoadedApkField.setAccessible(false);

            Field mResources = mLoadedApk.getClass().getDeclaredField("mResources");
            mResources.setAccessible(true);
            mResources.set(mLoadedApk, myResources);
            mResources.setAccessible(false);
        } catch (Exception e) {
            // Any reflection failure is logged and swallowed, so the caller cannot tell whether
            // the resources were replaced.
            TBSLog.logInfo("ARPC_CLASSLOADER_ERROR", e);
            Log.d("setLoadedApkResources", e.getMessage(), e);
        }
    }

    private static AssetManager loadAssetManager(String dexPath) {
        AssetManager mAsset = null;
        if (null != dexPath) {
            try {
                // A null dexPath skips this block and returns a null AssetManager.
                mAsset = AssetManager.class.getConstructor().newInstance();
                Method mAddAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
                int cookie = (Integer) mAddAssetPath.invoke(mAsset, dexPath);
                // addAssetPath returns 0 when the path could not be added; this becomes a
                // RuntimeException, which the catch wraps once more together with any reflection
                // error.
                if (cookie == 0) {
                    throw new RuntimeException("This Dex Path:" + dexPath + " is error!");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return mAsset;
    }

    private static void hackArpcClassLoader(PathClassLoader application, ArpcClassLoader dexClassLoader)
            throws NoSuchFieldException, IllegalAccessException {
        // The original parent must be read before it is overwritten, because it becomes the
        // ArpcClassLoader's parent below.
        ClassLoader parent = application.getParent();

        // 设置PathClassLoader的父亲为ARPC的ClassLoader
        Field fatherField = ContextArpcUtil.findClazz(ClassLoader.class, PathClassLoader.class).getDeclaredField(
                "parent");
        // The previous accessible flag is saved and restored, so the field is left as it was
        // found.
        boolean flag = fatherField.isAccessible();
        fatherField.setAccessible(true);
        fatherField.set(application, dexClassLoader);
        fatherField.setAccessible(flag);

        // 设置ARPC的父亲为PathClassLoader的原先parent
        Field dexFatherField = ContextArpcUtil.findClazz(ClassLoader.class, ArpcClassLoader.class).getDeclaredField(
                "parent");
        // The same steps repeat for the ArpcClassLoader, whose own former parent is dropped once
        // it is pointed at the saved parent.
        flag =dexFatherField.isAccessible();
        dexFatherField.setAccessible(true);
        dexFatherField.set(dexClassLoader, parent);
        dexFatherField.setAccessible(flag);

    }
}
