/*
 * Loads and answers a lookup table that maps a key such as a page name to an SPM value. initSPM
 * first tries a cached SPMInfo from the cache directory and keeps it only if its version equals
 * the current app version. Otherwise readExcel parses the bundled tbs.csv asset into key/value
 * pairs, stamps the result with the current version, and saves it to the cache when at least one
 * pair was read. spm loads the table lazily on the first lookup and turns every failure into a
 * null result.
 */
package com.taobao.fleamarket.function.archive;

import android.content.Context;

import com.taobao.fleamarket.datamanage.WriteCacheData;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.ju.track.csv.CsvReader;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

public class SPM {

    /**
     * The same name keys both the cache read in initSPM and the cache write in readExcel.
     */
    private static final String dataName = "IdleFish_SPM";
    private static SPM spm = new SPM();
    private SPMInfo spmInfo;
    /**
     * Set while initSPM runs and cleared in its finally block, so it only stops a nested call
     * during loading; a later call after a failed load tries again.
     */
    private boolean isInit = false;

    public static SPM getInstance() {
        return spm;
    }

    public void initSPM(Context context) {
        if (!isInit) {
            isInit = true;
            try {
                //先读取缓存，缓存版本与当前版本不一致时读取tbs.csv
                SPMInfo exSpmInfo = null;
                Object obj = DataUtil.readData(ApplicationUtil.getCacheDir(), dataName);
                if (obj != null && obj instanceof SPMInfo) {
                    SPMInfo ex = (SPMInfo) obj;
                    // A cached table from another app version is discarded; for example cached
                    // "5.0" against current "5.1" forces the CSV to be reread.
                    if (!StringUtil.isEqual(ex.version, EnvUtil.ENV_PROPERTIES.getVersion())) {
                        exSpmInfo = null;
                    } else {
                        exSpmInfo = ex;
                    }
                }

                if (exSpmInfo != null) {
                    spmInfo = exSpmInfo;
                }

                // A table already held in memory is kept, and the CSV is read only when neither
                // memory nor a matching cache supplied one.
                if (spmInfo == null) {
                    //读取tbs.csv
                    readExcel(context);
                }
            } catch (Throwable e) {
                TBSUtil.errorLog("SPM.initSPM", e);
            } finally {
                isInit = false;
            }
        }
    }

    private void readExcel(Context context) {
        try {
            if (context == null) {
                // getSPM calls initSPM with null, so the application context is used to reach the
                // assets.
                context = ApplicationUtil.getTaoBaoApplication();
            }

            InputStream is = context.getAssets().open("tbs.csv");
            CsvReader reader = new CsvReader(is, Charset.defaultCharset());

            HashMap<String, String> spmMap = new HashMap<String, String>();
            while (reader.readRecord()) {
                try {
                    String recordData = reader.getRawRecord();
                    // Each raw record is split on ';', so "Page_xyHome;a.b" gives key
                    // "Page_xyHome" and value "a.b". Records with no ';' or with more than one are
                    // skipped, and a record that throws is ignored so the rest of the file still
                    // loads.
                    String[] strs = recordData.split("[;]");
                    if (strs != null && strs.length == 2) {
                        String key = strs[0];
                        String value = strs[1];
                        // For duplicate keys the later record wins.
                        spmMap.put(key, value);
                    }
                } catch (Throwable e) {
                }
            }
            reader.close();

            if (spmMap.size() >= 0) {
                // The SPMInfo is built and kept in memory even when no pairs were read.
                spmInfo = new SPMInfo();
                spmInfo.version = EnvUtil.ENV_PROPERTIES.getVersion();
                spmInfo.initSPM(spmMap);
            }

            // Only a non-empty table is written to the cache, so an empty read is not cached and
            // the CSV is read again on the next load.
            if (spmInfo != null && spmMap.size() > 0) {
                WriteCacheData.instant().saveData(dataName, spmInfo);
            }
        } catch (Exception e) {
            TBSUtil.errorLog("SPM.readExcel", e);
        }
    }

    /**
     * Any exception from the lookup or the lazy load comes back as null.
     */
    public String spm(String key) {
        String spmRes = null;

        try {
            spmRes = getSPM(key);
        } catch (Throwable e) {
        }

        return spmRes;
    }

    private String getSPM(String key) {
        String value = null;

        // A null or empty key returns null without triggering any loading.
        if (!StringUtil.isEmptyOrNullStr(key)) {
            if (spmInfo == null) {
                initSPM(null);
            }

            if (spmInfo != null) {
                value = spmInfo.getSPM(key);
            }
        }

        return value;
    }

}
