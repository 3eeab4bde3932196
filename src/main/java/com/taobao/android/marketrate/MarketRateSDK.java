/*
 * Keeps one process-wide list of market descriptors and turns it into an Intent that opens a
 * rating page. On the first query, the installed package names are read from the PackageManager
 * into a cache. Each query then walks the descriptors in insertion order and keeps those whose
 * market package is installed. getRateIntent and hasRateMarket stop at the first match, while
 * startRateActivity tries each match in turn and, if none starts, falls back to a market details
 * URI built from the default app package name.
 */
package com.taobao.android.marketrate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 用于跳转到应用评分界面的SDK, 由于唯一性, 设计单例用于跳转评分界面.
 * 使用AppMarketInfo的子类可来适配不同的应用市场.
 *
 * 使用方法:
 *
 * <pre>
 * CustomAppMarketInfo appMarketInfo = new CustomAppMarketInfo();
 * appMarketInfo.setMarketPackageName("market package name");
 * appMarketInfo.setActivityClassName("class name");
 * appMarketInfo.setUri(Uri.parse("market uri"));
 * appMarketInfo.setAppPackageName("your app package name");
 * Map<String, String> extra = new HashMap<String, String>();
 * extra.put("key", "value");
 * appMarketInfo.setExtra(extra);
 * MarketRateSDK.getInstance().addAppMarketInfo(appMarketInfo);
 * MarketRateSDK.getInstance().startRateActivity(this);
 * </pre>
 *
 */

public class MarketRateSDK {

    /**
     * 单例
     * **/
    private static class MarketRateSDKInstance {
        /**
         * Created once, when getInstance first touches this holder class, through the JVM's class
         * initialisation.
         */
        private static final MarketRateSDK instance = new MarketRateSDK();
    }

    /**
     * Insertion order is priority, since queries take matches front to back; every access
     * synchronizes on this list.
     */
    private final List<AppMarketInfo> appMarketInfos = new ArrayList<AppMarketInfo>(10);

    /**
     * Used as a set of installed package names, with key and value equal; it is filled only while
     * empty, so later installs are seen only after clearInstalledPackageCache.
     */
    private final Map<String, String> installedPackage = new ConcurrentHashMap<String, String>();

    /**
     * Target of the fallback in startDefaultRateActivity and of descriptors with no app package
     * name of their own; null turns the fallback off.
     */
    private String defaultAppPackageName;

    private MarketRateSDK() {
    }

    /**
     * 获取对象单例
     **/
    public static MarketRateSDK getInstance() {
        return MarketRateSDKInstance.instance;
    }

    /**
     * 添加应用市场信息
     * */
    public void addAppMarketInfo(@NotNull final AppMarketInfo appMarketInfo) {
        synchronized (appMarketInfos) {
            appMarketInfos.add(appMarketInfo);
        }
    }

    /**
     * 清除所有应用市场信息
     * */
    public void clearAllAppMarketInfo() {
        synchronized (appMarketInfos) {
            appMarketInfos.clear();
        }
    }

    /**
     * 清除已安装的应用包名缓存
     * */
    public void clearInstalledPackageCache() {
        // The next query scans the installed packages again.
        installedPackage.clear();
    }

    /**
     * 获取默认的应用包名
     * */
    public String getDefaultAppPackageName() {
        return defaultAppPackageName;
    }

    /**
     * 设置默认的应用包名
     * */
    public void setDefaultAppPackageName(final String defaultAppPackageName) {
        this.defaultAppPackageName = defaultAppPackageName;
    }

    /**
     * 查找已安装的应用, 然后决定显示哪个市场的用于评分的 intent.
     *
     * @param context
     *            Android context
     * @return {@code Intent} 用于启动已安装的应用市场界面。 如无结果，返回 null.
     */
    public Intent getRateIntent(@NotNull final Context context) {
        Intent intent = null;

        try {
            // If the scan finds nothing, the cache stays empty and every call scans again.
            if (installedPackage.isEmpty()) {
                findInstallPackages(context);
            }

            if(!installedPackage.isEmpty()) {
                // Held while iterating so a concurrent add or clear cannot change the list
                // mid-loop.
                synchronized (appMarketInfos) {
                    if (!appMarketInfos.isEmpty()) {
                        for(AppMarketInfo info : appMarketInfos) {
                            // Example: with descriptors A then B added and only B's market
                            // installed, A is skipped and B's intent is returned.
                            if(installedPackage.containsKey(info.getMarketPackageName())) {
                                intent = info.getRateIntent();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and leaves the result null instead of propagating.
            Log.e("MarketRateSDK", "getRateIntent Error", e);
        }

        return intent;
    }

    /**
     * 查找已安装的应用, 然后收集所有可用市场的用于评分的 intent.
     *
     * @param context
     *            Android context
     * @return 用于启动已安装的应用市场界面的 intent 列表。 如无已安装应用或无市场信息，返回 null.
     */
    private List<Intent> getRateIntentList(@NotNull final Context context) {
        // Returns null when no packages are known or no descriptors exist, but an empty list when
        // descriptors exist and none is installed.
        List<Intent> intentList = new ArrayList<Intent>();

        try {
            if (installedPackage.isEmpty()) {
                findInstallPackages(context);
            }

            if(!installedPackage.isEmpty()) {
                synchronized (appMarketInfos) {
                    if (!appMarketInfos.isEmpty()) {
                        for(AppMarketInfo info : appMarketInfos) {
                            if(installedPackage.containsKey(info.getMarketPackageName())) {
                                intentList.add(info.getRateIntent());
                            }
                        }
                    } else {
                        intentList  = null;
                    }
                }
            } else {
                intentList = null;
            }
        } catch (Exception e) {
            Log.e("MarketRateSDK", "getRateIntent Error", e);
        }

        return intentList;
    }

    /**
     * 是否有可用于评分的应用市场
     *
     * @param context 需要 android context
     * @return 如果发现有可用的市场，返回true, 否则返回false.
     * */
    public boolean hasRateMarket(@NotNull final Context context) {
        return getRateIntent(context) != null;
    }

    /**
     * 启动应用市场评分Activity
     *
     * @param context 需要 android context
     * */
    public void startRateActivity(@NotNull final Context context) {
        try {
            List<Intent> list = getRateIntentList(context);

            if(list != null && list.size() > 0) {
                for(Intent intent : list) {
                    try {
                        // The first intent that starts wins; one that throws, such as for a
                        // missing activity, is logged and the next match is tried.
                        context.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        Log.e("MarketRateSDK", "startRateActivity Error", e);
                    }
                }
            }

            // Reached when there are no matches or every match failed to start.
            startDefaultRateActivity(context);
        } catch (Exception e) {
            // Also catches a failing fallback start, so the caller never sees an exception.
            Log.e("MarketRateSDK", "startRateActivity Error", e);
        }
    }

    private void startDefaultRateActivity(@NotNull final Context context) {
        if (defaultAppPackageName != null) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s",
                    defaultAppPackageName)));
            context.startActivity(rateIntent);
        }
    }

    private void findInstallPackages(@NotNull final Context context) {
        // Flag 0 asks only for basic PackageInfo; only package names are kept.
        java.util.List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);

        if (packageList != null && !packageList.isEmpty()) {
            for (PackageInfo pack : packageList) {
                installedPackage.put(pack.packageName, pack.packageName);
            }
        }
    }

}
