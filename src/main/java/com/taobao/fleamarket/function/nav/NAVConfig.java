/*
 * Holds the one process-wide NAVInfo that maps page hosts to activity class names. init reuses the
 * copy saved under NAV_INFO in the cache dir only when its version matches the app version and
 * debug is off. Otherwise it rebuilds the table from the activity scan and the bundled nav.csv and
 * saves it, then runs checkNav. checkNav merges a downloaded nav table whose md5 matches the
 * Orange navConfig entry. getClazz looks a host up and calls init first while no table exists.
 */
package com.taobao.fleamarket.function.nav;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.function.orange.OrangeConfig;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.FileHashUtil;
import com.taobao.fleamarket.util.ObjectStore;
import com.taobao.fleamarket.util.SampleDownload;
import com.taobao.fleamarket.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 管理页面跳转的host映射关系
 */
public class NAVConfig implements Serializable {
    private static final long serialVersionUID = 2176158440651909873L;

    private static final String dataName = "NAV_INFO";

    /**
     * Keeps init calls from overlapping; it is cleared in finally, so a later call loads the table
     * again.
     */
    private Boolean isInit = false;
    private static NAVConfig navInfo = new NAVConfig();
    /**
     * Null until init has built or restored a table.
     */
    NAVInfo mNAVInfo;


    public static NAVConfig getInstance() {
        return navInfo;
    }

    public void init(Context context) {
        synchronized (isInit) {
            if (isInit) return;
            isInit = true;
        }
        try {
            Object object = ObjectStore.read(AppContextHolder.getCacheDir(), dataName);
            if (object != null && object instanceof NAVInfo) {
                NAVInfo _nav = (NAVInfo) object;
                if (!StringUtil.isEqual(_nav.version, EnvConfig.instance.getVersion())) {
                    _nav = null;
                }
                if (EnvConfig.instance.getDebug()) {
                    _nav = null;
                }
                if (_nav != null)
                    mNAVInfo = _nav;
            }
            if (mNAVInfo == null) {
                mNAVInfo = new NAVInfo();
                mNAVInfo.version = EnvConfig.instance.getVersion();
                ActivityHostScanner.scanActivities(context,mNAVInfo);
                // The scan runs first, then the CSV rows are merged into the same NAVInfo, which
                // is saved so the next start can reuse it.
                NavCsvLoader.loadFromAssets(context,mNAVInfo);
                ObjectStore.write(AppContextHolder.getCacheDir(), dataName, mNAVInfo);
            }
            checkNav();
        } catch (Exception e) {
            TbsUtil.logThrowable("NAVConfig.initNAV", e);
        } finally {
            isInit = false;
        }
    }

    /**
     * Normalises the host by lowercasing it and dropping underscores, so Item_Detail becomes
     * itemdetail. It then follows one alias step through the jump map, or keeps the host when
     * there is no alias, and reads the host map. Returns null for an empty host or when no table
     * could be built.
     */
    public String getClazz(String host) {
        if (StringUtil.isEmpty(host)) return null;
        host = host.toLowerCase();
        host = host.replace("_", "");
        if (mNAVInfo == null) {
            init(AppContextHolder.getContext());
        }
        NAVInfo navInfo = mNAVInfo;
        if (navInfo == null) return null;
        host = host.toLowerCase();
        String _host = navInfo.getJumpMap().get(host);
        if (StringUtil.isEmpty(_host)) _host = host;
        return navInfo.getHostMap().get(_host);
    }

    /**
     * Does nothing when the remote config is missing or empty or has no md5; any error is logged
     * and the current table stays as it is.
     */
    private void checkNav() {
        try {
            String config = OrangeConfig.getNavConfig("navConfig", "");
            if (StringUtil.isEmpty(config)) return;
            HashMap hashMap = JSON.parseObject(config, HashMap.class);
            if (hashMap == null || hashMap.isEmpty()) return;
            final String navMD5 = (String) hashMap.get("md5");
            if (StringUtil.isEmpty(navMD5)) return;

            String navPath = AppContextHolder.getCacheDir().concat(File.separator)
                    .concat("nav").concat(File.separator)
                    .concat("nav");

            // 本地nav表与远端md5一致时不再下载
            File navFile = new File(navPath);
            if (navFile.exists()) {
                if (navFile.isFile()) {
                    String _navMD5 = FileHashUtil.md5(navFile);
                    // In debug mode the local copy is never reused, even when its md5 matches.
                    if (StringUtil.isEqual(navMD5, _navMD5) && !EnvConfig.instance.getDebug()) {
                        NavCsvLoader.loadFromFile(mNAVInfo, navPath, navMD5);
                        ObjectStore.write(AppContextHolder.getCacheDir(), dataName, mNAVInfo);
                        return;
                    }
                }
                // Anything at the path that was not reused is deleted before a fresh download.
                navFile.delete();
            }
            String url = (String) hashMap.get("url");
            if (StringUtil.isEmpty(url)) return;
            final String _navPath = navPath;
            SampleDownload sampleDownload = new SampleDownload(url, navPath);
            // Only success is handled: loadFromFile checks the md5 again and the merged table is
            // saved, while failures leave the current table unchanged.
            sampleDownload.setListener(new SampleDownload.SampleDownloadListener() {

                @Override
                public void onSuccess() {
                    NavCsvLoader.loadFromFile(mNAVInfo,_navPath,navMD5);
                    ObjectStore.write(AppContextHolder.getCacheDir(), dataName, mNAVInfo);
                }

                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onErr(String description, Exception e) {
                }
            });
            sampleDownload.execute();
        } catch (Throwable e) {
            TbsUtil.logThrowable("NAVConfig.checkNav", e);
        }
    }
}
