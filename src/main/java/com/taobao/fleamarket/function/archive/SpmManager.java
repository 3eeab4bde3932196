/*
 * Resolves spm values for page names from one SPMInfo held in memory. The first lookup for a
 * non-empty name loads the object stored under "IdleFish_SPM" and keeps it only when its version
 * matches the current app version. Otherwise it builds a new table from the bundled tbs.csv asset
 * and saves it through DataManager2. getSpm never throws: a failure gives null.
 */
package com.taobao.fleamarket.function.archive;

import android.content.Context;

import com.taobao.fleamarket.datamanage.DataManager2;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.ObjectStore;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.ju.track.a.c;

import java.nio.charset.Charset;
import java.util.HashMap;

public class SpmManager {

    private static SpmManager instance = new SpmManager();

    private SPMInfo spmInfo;
    /**
     * A loadSpm that starts while another is running returns at once and leaves spmInfo as it is.
     * The flag is cleared in finally, so a failed load can be retried.
     */
    private boolean initializing = false;

    public static SpmManager getInstance() {

        return instance;
    }

    public void loadSpm(Context context) {
        if(initializing) {
            return;
        }

        initializing = true;
        try {
            // The stored object is read through the application context, not the argument; the
            // argument is used only to open the asset.
            Object object = ObjectStore.load(AppContextHolder.getContext(), "IdleFish_SPM");
            if (object != null && object instanceof SPMInfo) {
                SPMInfo spminfo = (SPMInfo) object;
                // When StringUtil.isEqual finds the stored version and the current version
                // unequal, the stored table is dropped, so an app upgrade rebuilds it from the
                // asset.
                if(!StringUtil.isEqual(spminfo.version, EnvConfig.instance.getVersion())) {
                    spminfo = null;
                }
                if (spminfo != null) {
                    spmInfo = spminfo;
                }
            }
            // Also reached when nothing was stored or the stored object is not an SPMInfo. A table
            // already in memory is kept.
            if(spmInfo == null) {
                readSpmFromAssets(context);
            }
        } catch (Throwable e){
                TbsUtil.logThrowable("SPM.initSPM", e);
        } finally {
            initializing = false;
        }

    }

    private void readSpmFromAssets(Context context) {
        try {
            // findSpm passes null, so lazy loads open the asset through the application.
            if(context == null) {
                context = AppContextHolder.getApplication();
            }
            c csvReader = new c(context.getAssets().open("tbs.csv"), Charset.defaultCharset());
            HashMap<String, String> spms = new HashMap<String, String>();
            while (csvReader.d()) {
                try {
                    String line = csvReader.a();
                    // Each entry is split on ';' and kept only with exactly two fields. For
                    // example, "Page_xyHome;x.y" maps Page_xyHome to x.y, while "a;b;c" is
                    // skipped, and so is "a;" because split drops the trailing empty field.
                    String[] params = line.split("[;]");
                    if (null != params && params.length == 2) {
                        String pageName = params[0];
                        String spmValue = params[1];
                        spms.put(pageName, spmValue);
                    }
                } catch (Throwable e) {

                }
            }
            csvReader.g();

            if(spms.size() >= 0){
                // A table is created and stamped with the current version even when no entry was
                // read; it stays empty because initSPM ignores an empty map.
                spmInfo = new SPMInfo();
                spmInfo.version = EnvConfig.instance.getVersion();
                spmInfo.initSPM(spms);
            }

            // Only a non-empty table is saved, so after an empty read the next process start reads
            // the asset again.
            if(spmInfo != null && spms.size() > 0){
                DataManager2.getInstance().saveData("IdleFish_SPM",spmInfo);
            }

        } catch (Exception e) {
            TbsUtil.logException("SPM.readExcel", e);
        }
    }

    /**
     * Catches anything findSpm or a lazy load throws, so tracking callers get null instead of an
     * exception.
     */
    public String getSpm(String pageName) {
        try {
            return findSpm(pageName);
        } catch (Throwable e) {
            return null;
        }
    }

    private String findSpm(String pageName) {
        String spmValue = null;
        if (!StringUtil.isEmpty(pageName)) {
            // Loads on demand. If loading leaves spmInfo null, this lookup gives null and the next
            // lookup tries again.
            if (spmInfo == null) {
                loadSpm(null);
            }
            if (null != spmInfo) {
                spmValue = spmInfo.getSPM(pageName);
            }
        }
        return spmValue;
    }

}
