/*
 * Saves the in-memory traffic totals from TrafficStatsManager to a file and restores them, tied to
 * a GMT+8 calendar day kept in a config store. Construction records today's date, reads the
 * threshold and starts a background recovery; triggerPersist starts a background save. Both paths
 * compare the stored day with today. On a new day the previous day's totals go to the uploader; on
 * the same day saved totals are merged back into memory. dateStr is shared by both paths and
 * refreshed at each save.
 */
package anetwork.channel.traffic;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Time;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.MtopUtils;
import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * access persist traffic statistics
 * 
 */
public class TrafficStatistics {

    private Context context;
    private ConfigStoreManager configStore;
    private IUploadTrafficStats uploader;
    private String dateStr;

    /**
     * Number of counted traffic events between saves, read by TrafficStatsManager; replaced from
     * RemoteConfig at construction and after each save.
     */
    public static int persistThreshold = 30;

    public TrafficStatistics(Context mContext) {
        this.configStore = ConfigStoreManager.getInstance();
        if (mContext == null) {
            throw new IllegalArgumentException("[TrafficStatistics] mContext can not be null.");
        }
        this.context = mContext.getApplicationContext();
        this.uploader = new UTUploadTrafficStats();
        dateStr = currentDateStr();
        refreshThreshold();
        // false selects recoverStats in StatsTask, which runs off the calling thread.
        new StatsTask().execute(false);
    }

    public void triggerPersist() {
        new StatsTask().execute(true);
    }

    private void persistStats() {
        TBSdkLog.d("ANet.TrafficStatistics", "[persistTrafficStatsTask] called");
        dateStr = currentDateStr();
        Map<String, Long> tempStats = new HashMap<String, Long>();
        // Snapshot of each key's current total as plain longs, so the saved object does not share
        // the live buckets.
        for (Map.Entry<String, TrafficStatsManager.StatBucket> entry : TrafficStatsManager.getStats().entrySet()) {
            tempStats.put(entry.getKey(), entry.getValue().getTotal());
        }
        TrafficStatsDO tStatsDO = new TrafficStatsDO();
        tStatsDO.bizIdDomainStats = tempStats;
        // verify dateStr
        String mLastDateStr = configStore.getConfigItem(context, //
                "MtopConfigStore", //
                "TRAFFIC_STATS_STORE.", //
                "ITEM_DATE_STR");
        // Day rolled over since the last save: store today, clear memory, upload the snapshot
        // under the previous day, then save an empty record for today.
        if (StringUtils.isNotBlank(mLastDateStr) && !mLastDateStr.equals(dateStr)) {
            configStore.saveConfigItem(context, //
                    "MtopConfigStore", //
                    "TRAFFIC_STATS_STORE.", //
                    "ITEM_DATE_STR", dateStr);
            TrafficStatsManager.resetStats();
            tStatsDO.setDataStr(mLastDateStr);
            uploadStats(tStatsDO);
            tStatsDO = new TrafficStatsDO();
            tStatsDO.setDataStr(dateStr);
        } else {
            tStatsDO.setDataStr(dateStr);
            // Same day, or no stored day yet; the first save also writes the date so later runs
            // have something to compare.
            if (StringUtils.isBlank(mLastDateStr)) {
                configStore.saveConfigItem(context, //
                        "MtopConfigStore", //
                        "TRAFFIC_STATS_STORE.", //
                        "ITEM_DATE_STR", dateStr);
            }
        }
        // Each persist overwrites the trafficStats file; after a rollover it holds an empty record for today.
        MtopUtils.writeObject(tStatsDO, context.getFilesDir(), "trafficStats");
        // Later counts use the latest remote threshold.
        refreshThreshold();
    }

    private void recoverStats() {
        TBSdkLog.d("ANet.TrafficStatistics", "[recoveryTrafficStatsTask] called");
        // verify dateStr
        String mLastDateStr = configStore.getConfigItem(context, //
                "MtopConfigStore", //
                "TRAFFIC_STATS_STORE.", //
                "ITEM_DATE_STR");
        // Without a stored day there is no way to tell which day the file belongs to, so recovery
        // stops.
        if (StringUtils.isBlank(mLastDateStr)) {
            return;
        }
        // The date moves to today before the file is read, so a later save treats the file as
        // belonging to the current day.
        if (!mLastDateStr.equals(dateStr)) {// update dateStr
            configStore.saveConfigItem(context, //
                    "MtopConfigStore", //
                    "TRAFFIC_STATS_STORE.", //
                    "ITEM_DATE_STR", dateStr);
        }

        // deser
        TrafficStatsDO tStatsDO = null;
        try {
            tStatsDO = (TrafficStatsDO) MtopUtils.readObject(context.getFilesDir(), //
                    "trafficStats");
        } catch (Exception e) {
            TBSdkLog.e("ANet.TrafficStatistics",
                    "[recoveryTrafficStats] deserialization trafficStatsDO error. ---" + e.toString());
        }
        if (tStatsDO == null) {
            return;
        }
        // acc statistics
        if (!mLastDateStr.equals(dateStr)) {
            // The file belongs to an earlier day: it is uploaded instead of merged, leaving
            // today's in-memory totals untouched.
            uploadStats(tStatsDO);
        } else if (tStatsDO.bizIdDomainStats != null) {
            for (Map.Entry<String, Long> entry : tStatsDO.bizIdDomainStats.entrySet()) {
                try {
                    // Adds saved totals onto counts already gathered since start, using the same
                    // keys.
                    TrafficStatsManager.addKeyTraffic(entry.getKey(), entry.getValue());
                } catch (Exception e1) {
                }
            }
        }
    }

    private void uploadStats(TrafficStatsDO tStatsDO) {
        if (uploader != null) {
            uploader.upload(tStatsDO);
        }
    }

    private void refreshThreshold() {
        persistThreshold = RemoteConfig.getInstance().persistTrafficThreshold;
    }

    /**
     * a class used for persist store
     */
    static class TrafficStatsDO implements Serializable {

        private static final long serialVersionUID = 826010711592549463L;

        private String dataStr;

        public Map<String, Long> bizIdDomainStats = null;

        public TrafficStatsDO() {

        }

        public String getDataStr() {
            return dataStr;
        }

        public void setDataStr(String dataStr) {
            this.dataStr = dataStr;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("TrafficStatsDO [");
            builder.append(" dateStr=").append(dataStr);
            builder.append(", bizIdDomainStats=").append(bizIdDomainStats);
            builder.append("]");
            return builder.toString();
        }

        /**
         * Upload accepts only records with a date and at least one entry; the empty record written
         * after a rollover fails this.
         */
        public boolean isValid() {
            boolean isValid = true;
            if (StringUtils.isBlank(dataStr) || bizIdDomainStats == null || bizIdDomainStats.isEmpty()) {
                isValid = false;
            }
            return isValid;
        }
    }

    class StatsTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... booleans) {
            try {
                // true saves and false recovers; any exception is swallowed, so the background
                // task ends quietly.
                boolean isPersist = booleans[0];
                if (isPersist) {
                    persistStats();
                } else {
                    recoverStats();
                }
            } catch (Exception e) {

            }
            return null;
        }

    }

    private String currentDateStr() {
        // GMT+8
        Time t = new Time("GMT+8");
        t.setToNow();
        StringBuilder dateStr = new StringBuilder();
        // Android Time months start at 0, hence the +1; fields are not zero-padded, so a month
        // field of 2 gives "3". The result is compared with the stored string to detect a new day.
        dateStr.append(t.year).append("-").append(t.month + 1).append("-").append(t.monthDay);
        return dateStr.toString();
    }

    interface IUploadTrafficStats {
        void upload(TrafficStatsDO tStatsDO);
    }
}
