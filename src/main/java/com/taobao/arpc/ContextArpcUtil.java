/*
 * Swaps the Resources object that an activity and its application hand out, by writing the private
 * mResources field through reflection. The targets are the activity's base ContextImpl, the
 * activity's own ContextThemeWrapper field and the application's base context. registerResources
 * installs the shared ArpcResources given to setArpcResource. revivalResources puts back the main
 * Resources behind it when the activity currently reports an ArpcResources. Failures in either are
 * logged under one control name and turned into a false return.
 */
package com.taobao.arpc;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;

/**
 * 通过反射替换Context中的mResources
 */
public class ContextArpcUtil {
    private static final String controlName = "ARPC_CONTEXT_ERROR";

    /**
     * Shared by every method here: null until setArpcResource runs, registerResources returns
     * false while it is null, and the field setters fall back to it when handed null resources.
     */
    public static ArpcResources arpcResources = null;

    public static void setArpcResource(@NotNull ArpcResources resource){
        arpcResources = resource;
    }

    /**
     * 恢复主resource,如果有需要的话
     * @param activity
     * @return true表示成功
     */
    public static boolean revivalResources(Activity activity){
        boolean result = true;
        try {
            Resources mainResources = null;
            // When the activity does not report ArpcResources nothing is touched and the method
            // still returns true.
            if(activity.getResources() instanceof ArpcResources){
                mainResources = getMainResources(activity);
                setContextImpl(activity.getBaseContext(),mainResources);
                setContextThemeWrapper(activity,mainResources);
                setContextImpl(activity.getApplication().getBaseContext(),mainResources);
            }
        } catch (Exception e) {
            TBSLog.logInfo(controlName, "revivalResources", e);
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 向ContextImpl和ContextThemeWrapper注册自定义resource
     * @param activity
     * @return true表示成功
     * */
    public static boolean registerResources(@NotNull Activity activity) {
        boolean result = false;
        // Precondition: both the activity and the shared instance must be set, otherwise false
        // comes back before any field is written.
        if(activity == null || arpcResources == null) return result;

        try {
            // Order is base ContextImpl, then the activity's wrapper field, then the application's
            // base context; if a later step throws, earlier replacements stay in place while the
            // result stays false.
            setContextImpl(activity.getBaseContext(),arpcResources);
            setContextThemeWrapper(activity,arpcResources);
            setContextImpl(activity.getApplication().getBaseContext(), arpcResources);
            result = true;
        } catch (Exception e) {
            TBSLog.logInfo(controlName, "registerResources", e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 替换ContextThemeWrapper中的mResources
     * @param contextWrapper
     * @param resources
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    private static void setContextThemeWrapper(@NotNull Context contextWrapper,Resources resources) throws NoSuchFieldException, IllegalAccessException {
        if(resources == null)
            resources = arpcResources;
        // getDeclaredField only sees fields declared on the exact class, so the chain is walked up
        // to ContextThemeWrapper itself, e.g. MyActivity to Activity to ContextThemeWrapper.
        Class<?> clazz = findClazz(android.view.ContextThemeWrapper.class,contextWrapper.getClass());
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            Field mResources;
            try {
                mResources = clazz.getDeclaredField("mResources");
                mResources.setAccessible(true);
                mResources.set((android.view.ContextThemeWrapper) contextWrapper, resources);
                mResources.setAccessible(false);
            } catch (Throwable e) {
                TBSLog.logInfo(controlName, e.getMessage());
            }
        }
    }

    public static Class<?> findClazz(@NotNull Class<?> tagClazz,@NotNull Class<?> srcClazz){
        if(!tagClazz.equals(srcClazz)){
            return findClazz(tagClazz,srcClazz.getSuperclass());
        }
        return srcClazz;
    }

    /**
     * Matches on class name because the target class cannot be named as a literal here; the walk
     * must reach a class with that name.
     */
    public static Class<?> findClazzByName(@NotNull Class<?> srcClazz,@NotNull String tagClazz){
        if(!tagClazz.equals(srcClazz.getName())){
            return findClazzByName(srcClazz.getSuperclass(),tagClazz);
        }
        return srcClazz;
    }

    /**
     * Tries the runtime class first; on NoSuchFieldException it climbs to the class named
     * android.app.ContextImpl, and a second failure propagates to the caller.
     */
    private static void setContextImpl(@NotNull Context contextImpl,Resources resources) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = contextImpl.getClass();
        try{
            setContextImpl(contextImpl, clazz,resources);
        }catch(NoSuchFieldException ex){
            clazz = findClazzByName(clazz,"android.app.ContextImpl");
            setContextImpl(contextImpl, clazz, resources);
        }
    }

    private static void setContextImpl(@NotNull Context contextImpl,@NotNull Class<?> clazz,Resources resources) throws NoSuchFieldException, IllegalAccessException {
        Field mResources;
        if(resources==null)
            resources = arpcResources;
        mResources = clazz.getDeclaredField("mResources");
        mResources.setAccessible(true);
        mResources.set(contextImpl, resources);
        mResources.setAccessible(false);
    }

    public static AssetManager getMainAsset(){
        if(arpcResources != null)
            return arpcResources.getMainAssets();
        return null;
    }

    /**
     * Same as the no-argument form except that the caller's fallback comes back instead of null
     * when no shared instance is set.
     */
    public static AssetManager getMainAsset(AssetManager defaultView){
        if(arpcResources != null)
            return arpcResources.getMainAssets();
        return defaultView;
    }

    /**
     * Prefers the shared instance; otherwise unwraps the context's resources if they are an
     * ArpcResources, or returns them as they are.
     */
    public static Resources getMainResources(Context context){
        Resources result;
        if(arpcResources != null)
            result = arpcResources.getMainResources();
        else {
            Resources resources = context.getResources();
            if (resources instanceof ArpcResources) {
                ArpcResources tempResources = (ArpcResources) resources;
                result = tempResources.getMainResources();
            } else {
                result = resources;
            }
        }
        return result;
    }

}
