/*
 * Loads code from a separately stored jar into an Activity's application by registering a custom
 * class loader. checkReflexState decides whether loading may proceed from the configured jar path
 * and an ActivityInfo deserialized from the app's "fleaMarket" directory. install then sets the
 * debug flag, initialises ArpcConfig, registers the given ArpcClassLoader and calls initSource,
 * both of the last two by reflection on ArpcHackClassLoader. arpcReflex and init just forward to
 * these two methods.
 */
package com.taobao.arpc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.taobao.arpc.util.ArpcConfig;
import com.taobao.arpc.util.SerializedStore;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ARPC {
    /**
     * checkReflexState tests these in the order JAR_NOT_FOUND, ACTIVITY_INFO_NOT_FOUND,
     * CANNOT_REFLEX, SDK_VERSION_NOT_SAME, ALREADY, and returns OK when none applies.
     */
    public enum ReflexResult{
        OK,//OK
        JAR_NOT_FOUND,//没有找到B包
        ACTIVITY_INFO_NOT_FOUND,//缓存的元数据没有找到
        CANNOT_REFLEX,//元数据里标记不能反射
        SDK_VERSION_NOT_SAME,//sdk版本不一致
        ALREADY,//已经装载
    }

    /** The reflex state under its other name. */
    public static ReflexResult arpcReflex(Activity activity) {
        return checkReflexState(activity);
    }

    /** Install under its other name. */
    public static void init(Activity activity, ArpcClassLoader classLoader, boolean debug) throws Exception {
        install(activity, classLoader, debug);
    }

    /**
     * 检查是否可以反射
     * @param activity 为null时返回JAR_NOT_FOUND
     */
    public static ReflexResult checkReflexState(Activity activity) {
        String jarFilePath = ArpcConfig.getValue(BundleConstants.JAR_FILE_PATH);
        if(jarFilePath == null || activity == null) {
            return ReflexResult.JAR_NOT_FOUND;
        } else {
            File file = new File(jarFilePath);
            if(!file.exists()) {
                return ReflexResult.JAR_NOT_FOUND;
            }
        }

        // The directory and key match BundleConstants.FLEA_MARKET_FILE_DIR and ACTIVITY_INFO. The
        // SDK comparison below rejects info recorded on a different platform level.
        File activityFileDir = activity.getDir("fleaMarket", Context.MODE_APPEND);
        ActivityInfo activityInfo = (ActivityInfo) SerializedStore.load(activityFileDir.getAbsolutePath(),
                "ACTIVITY_INFO");
        if (activityInfo == null) {
            return ReflexResult.ACTIVITY_INFO_NOT_FOUND;
        } else if (!activityInfo.isReflex()) {
            return ReflexResult.CANNOT_REFLEX;
        } else if (activityInfo.getSdkVersion() != Build.VERSION.SDK_INT) {
            return ReflexResult.SDK_VERSION_NOT_SAME;
        }
        // ALREADY means the activity's loader, or its direct parent, is already a
        // HackDexClassLoader.
        if (activity.getClassLoader() instanceof HackDexClassLoader || activity.getClassLoader().getParent() instanceof HackDexClassLoader) {
            return ReflexResult.ALREADY;
        } else {
            return ReflexResult.OK;
        }
    }

    public static void install(Activity activity, ArpcClassLoader classLoader, boolean debug)
            throws Exception {
        // ArpcConfig must be initialised before initSourceJar, because that step reads
        // JAR_FILE_PATH from it.
        BundleConstants.isDebug = debug;
        ArpcConfig.init(activity.getApplication());
        installHackLoader(activity.getApplication(), classLoader);
        initSourceJar(activity.getApplication());
    }

    private static void initSourceJar(Application app) throws Exception{
        // The method is invoked with the Class object as receiver, so it must be static; it
        // receives the application and the configured jar path.
        Class<?> ac = app.getClassLoader().loadClass("com.taobao.arpc.ArpcHackClassLoader");
        Method method = ac.getDeclaredMethod("initSource", new Class[]{Application.class, String.class});
        method.invoke(ac, new Object[]{app, ArpcConfig.getValue(BundleConstants.JAR_FILE_PATH)});
    }

    private static void installHackLoader(Application app, ArpcClassLoader classLoader) throws Exception{
        // A null application is only logged here.
        if (app == null) {
            Log.e("TBD", "application is null!");
        } else {
            hookClassLoader(app, classLoader);
        }
    }

    private static void hookClassLoader(Application app, ArpcClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // The parent is attached only when the app loader is a PathClassLoader.
        // registerClassLoader is looked up with the loader's runtime class as parameter type, so
        // it must declare exactly that type.
        if(app.getClassLoader() instanceof PathClassLoader) {
            classLoader.setParentClassLoader((PathClassLoader)app.getClassLoader());
        }
        Class<?> ac = classLoader.loadClass("com.taobao.arpc.ArpcHackClassLoader");
        Method method = ac.getDeclaredMethod("registerClassLoader", new Class[]{Application.class, classLoader.getClass()});
        method.invoke(ac, new Object[]{app, classLoader});
    }
}
