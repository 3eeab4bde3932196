/*
 * Sends a day's saved traffic totals to the AppMonitor library as one record per host.
 * Construction registers the monitor point with four dimension names and one measure. upload
 * groups the saved keys by bizId and background flag, logs each group when debug logging is on,
 * and submits each host total with the day, bizId, background flag and host.
 */
package anetwork.channel.traffic;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * upload sdk traffic statistics data to ut
 * 
 */
public class UTUploadTrafficStats implements TrafficStatistics.IUploadTrafficStats {

    private static final String module = "NetworkSDK";
    private static final String monitorPoint = "TrafficStats";

    public UTUploadTrafficStats() {
        registerAppMonitor();
    }

    @Override
    public void upload(TrafficStatistics.TrafficStatsDO tStatsDO) {
        TBSdkLog.d("ANet.UTUploadTrafficStats", "[upload] called");
        // Null or invalid records, such as the empty one saved after a rollover, are skipped
        // entirely.
        if (tStatsDO != null && tStatsDO.isValid()) {
            // group by bizid
            Map<String, Map<String, Long>> trafficStats = groupByBizId(tStatsDO);
            for (Map.Entry<String, Map<String, Long>> entry : trafficStats.entrySet()) {
                // Splits the group key on $ into bizId and background flag; keys with fewer than
                // two parts are skipped.
                String[] bizIdItems = StringUtils.splitString(entry.getKey(), "\\$");
                if (bizIdItems == null || bizIdItems.length < 2) {
                    continue;
                }
                Map<String, Long> hostStats = entry.getValue();
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                    StringBuilder builder = new StringBuilder("[upload] ");
                    builder.append("module=").append(module);
                    builder.append(", monitorPoint=").append(monitorPoint);
                    builder.append(", date=").append(tStatsDO.getDataStr());
                    builder.append(", bizId=").append(bizIdItems[0]);
                    builder.append(", isBackground=").append(bizIdItems[1]);
                    builder.append(", hostStats=").append(hostStats);
                    TBSdkLog.d("ANet.UTUploadTrafficStats", builder.toString());
                }

                // A failure while submitting one group is logged and ends only that group; the
                // remaining groups are still sent.
                try {
                    // with dimension and measures
                    for (Map.Entry<String, Long> hEntry : hostStats.entrySet()) {
                        // with dimension
                        Map<String, String> demensions = new HashMap<String, String>();
                        // These four keys must match the dimension names registered in
                        // registerAppMonitor.
                        demensions.put("date", tStatsDO.getDataStr());
                        demensions.put("bizId", bizIdItems[0]);
                        demensions.put("isBackground", bizIdItems[1]);
                        demensions.put("host", hEntry.getKey());
                        DimensionValueSet dimensionValeus = DimensionValueSet.a();
                        dimensionValeus.a(demensions);
                        // The host's total is sent as a double.
                        AppMonitor.d.a(module, monitorPoint, dimensionValeus, hEntry.getValue().doubleValue());
                    }
                } catch (Throwable e) {
                    TBSdkLog.w("ANet.UTUploadTrafficStats", "[upload]upload traffic Stats error." + e.toString());
                }
            }
        }
    }

    /**
     * Regroups keys of the form bizId$background$domain into a map from the lower-cased bizId and
     * background pair to host totals. Example: keys 1$0$hostA and 1$0$hostB give one group holding
     * two hosts.
     */
    private Map<String, Map<String, Long>> groupByBizId(TrafficStatistics.TrafficStatsDO tStatsDO) {
        Map<String, Map<String, Long>> bizIdStats = new HashMap<String, Map<String, Long>>();
        for (Map.Entry<String, Long> entry : tStatsDO.bizIdDomainStats.entrySet()) {
            String[] keyItems = StringUtils.splitString(entry.getKey(), "\\$");
            // bizId$background$domain
            if (keyItems == null || keyItems.length < 3) {
                continue;
            }
            String bizIdKey = StringUtils.concatStr2LowerCase(keyItems[0], keyItems[1]);
            Map<String, Long> hostsStats = bizIdStats.get(bizIdKey);
            if (hostsStats == null) {
                hostsStats = new HashMap<String, Long>();
            }
            hostsStats.put(keyItems[2], entry.getValue());
            // Putting the map back on every entry also stores a newly created one.
            bizIdStats.put(bizIdKey, hostsStats);
        }
        return bizIdStats;
    }

    /**
     * register dimension and measure
     */
    private void registerAppMonitor() {
        // Registration failures are logged and swallowed, so the constructor does not throw from
        // here and uploads are still attempted.
        try {
            DimensionSet dimensionSet = DimensionSet.a();
            dimensionSet.a("date").a("bizId").a("isBackground").a("host");
            MeasureSet measureSet = MeasureSet.a();
            measureSet.a("size");
            AppMonitor.a(module, monitorPoint, measureSet, dimensionSet);
        } catch (Throwable e) {
            TBSdkLog.e("ANet.UTUploadTrafficStats", "[registerAppMonitor] register appmonitor error  ---" + e.toString());
        }
    }


}
