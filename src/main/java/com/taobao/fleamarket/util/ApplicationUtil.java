/*
 * Holds process-wide references to the application object, a FishApplicationInfo built from it and
 * the app cache directory path. initApplication fills them, and static getters across the app read
 * them; the dialog helpers here fall back to getTaoBaoApplication when given a null Context. It
 * also owns one shared FleamarketContextCache, reports login state through UserLoginInfo, and
 * launches another installed app by package name through its launcher activity.
 */
package com.taobao.fleamarket.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.taobao.fleamarket.TaoBaoApplication;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.constant.FishApplicationInfo;

import java.util.List;

public class ApplicationUtil {

    private static volatile TaoBaoApplication application;
    private static volatile FishApplicationInfo mFishApplicationInfo;
    private static volatile String cacheDir;

    /**
     * synchronized plus the null checks make this idempotent, so later calls keep the first
     * values. app must be a TaoBaoApplication, or the cast throws ClassCastException.
     */
    public synchronized static void initApplication(Application app) {
        if (application == null) {
            application = (TaoBaoApplication)app;
        }
        if (mFishApplicationInfo == null) {
            // Built from the stored application, which on a repeat call may differ from the app
            // just passed in.
            mFishApplicationInfo = new FishApplicationInfo(application);
        }
        if (cacheDir == null) {
            cacheDir = app.getCacheDir().getAbsolutePath();
        }
    }

    private static final FleamarketContextCache sContextCache = new FleamarketContextCache();

    public static FleamarketContextCache getFleamarketContextCache() {
        return sContextCache;
    }

    public static TaoBaoApplication getTaoBaoApplication() {
        return application;
    }
    public static FishApplicationInfo getFishApplicationInfo(){
        if(mFishApplicationInfo==null){
            // Before init has stored one, a new instance is built from the current application
            // field on every call and is not kept.
            return new FishApplicationInfo(application);
        }
        return mFishApplicationInfo;
    }

    /**
     * 取得app的cache存放路径
     */
    public static String getCacheDir() {
        return cacheDir;

    }

    /**
     * The argument is not consulted; the result comes only from the UserLoginInfo singleton.
     */
    public static boolean isLogin(TaoBaoApplication taoBaoApplication) {
        return UserLoginInfo.getInstance().isLogin();
    }

    /**
     * 启动应用
     */
    public static void launcherApplication(String packageName){
        PackageManager pManager;
        PackageInfo pi = null;
        try {
            pManager = ApplicationUtil.getTaoBaoApplication().getPackageManager();
            // An unknown package throws NameNotFoundException, which is caught and logged below,
            // and nothing launches.
            pi = pManager.getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(
                    Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = pManager.queryIntentActivities(
                    resolveIntent, 0);
            // Uses the first activity the package manager returns for ACTION_MAIN in that package;
            // if the list is empty, nothing launches.
            ResolveInfo ri = apps.iterator().hasNext() ? apps.iterator().next() : null;
            if (ri != null) {
                String packageName1 = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent();
                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn = new ComponentName(packageName1, className);
                intent.setComponent(cn);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is needed because startActivity is called on the application object
                // rather than on an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getTaoBaoApplication().startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
