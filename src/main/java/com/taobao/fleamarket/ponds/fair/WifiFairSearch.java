/*
 * Finds a wifi fair nearby by scanning for hotspots whose SSID has the form "XY<poolId>@..." and
 * asking WifiFairService which of them maps to a pond. search drives a retry loop. Each scan runs
 * on a background dispatch queue, matching hotspots go to queryServer, and a wrapping callback
 * rescans one second later while no pond id comes back, up to 10 attempts. A searching flag
 * guarded by searchLock blocks overlapping searches. It is cleared only when the final result is
 * handed to a non-null caller callback. queryServer can also be called on its own with a prepared
 * list.
 */
package com.taobao.fleamarket.ponds.fair;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.dispatchqueue.DispatchQueues;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.service.WifiFairService;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiFairSearch  {

    private static WifiFairSearch instance = new WifiFairSearch();
    /**
     * Set under searchLock but cleared from the callback without the lock; volatile makes that
     * clear visible to the next search call.
     */
    private volatile Boolean searching = false;

    private final Object searchLock = new Object();

    /**
     * Counts finished attempts of the current search; reset at each start and read and incremented
     * from scan callbacks.
     */
    private int retryCount = 0;

    public static WifiFairSearch getInstance(){
        return instance;
    }

    public interface CallBack{
        void onFinish(String SSID, String fishPondId);
    }

    /**
     * An empty fishPoolId accepts hotspots of any pond; needOpenWifi is passed through to
     * WifiUtils for every scan.
     */
    public void search(final Context context, final String fishPoolId, final boolean needOpenWifi,final CallBack callBack){
        // Check and set happen under one lock, so only one of two concurrent callers starts a
        // search.
        synchronized (searchLock){
            if(searching){
                return;
            }else{
                searching = true;
            }
        }
        retryCount = 0;

        // Rescan every second until a pond is found or the retries run out
        final CallBack cb = new CallBack() {
            @Override
            public void onFinish(String SSID, String fpId) {
                // Example: the first empty attempt makes retryCount 1 and schedules a rescan;
                // after the tenth empty attempt retryCount is 10, 10 < 10 fails, and the caller
                // gets the empty result, so there are at most 10 scans.
                retryCount ++;
                if(StringUtil.isEmpty(fpId) && retryCount < 10){
                    // Reuses this wrapper so every rescan reports back into the same counter.
                    final CallBack callBackSelf = this;
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            scanNearbyWifi(context, fishPoolId, needOpenWifi, callBackSelf);
                        }
                    }, 1000);

                }else{
                    if(callBack != null){
                        searching = false;
                        callBack.onFinish(SSID,fpId);
                    }
                }
            }
        };

        scanNearbyWifi(context, fishPoolId, needOpenWifi, cb);
    }

    /**
     * Reports (null, null) when the scan returns nothing or no hotspot matches, so the retry loop
     * counts that as an empty attempt.
     */
    private void scanNearbyWifi(final Context context, final String fishPoolId, final boolean needOpenWifi, final CallBack mCallBack) {
        try{
            DispatchQueues.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
                @Override
                public void run() {
                    List<ScanResult> results = WifiUtils.getInstance().searchWifiAp(context,needOpenWifi);
                    if(results != null && results.size() > 0){
                        List<String[]> wifis = new ArrayList<>();
                        for (ScanResult scanResult : results) {
                            try{
                                // Fair hotspots are named "XY<fishPoolId>@..."
                                String SSID = scanResult.SSID;
                                if(SSID != null && SSID.indexOf("XY") == 0){
                                    // Example: "XY123@fair" splits into ["XY123", "fair"] and
                                    // gives pool id "123"; "XY123" without "@" splits into one
                                    // part and is skipped. replace removes every "XY", not only
                                    // the prefix.
                                    String[] ssids = SSID.split("@");
                                    if(ssids != null && ssids.length > 1 && ssids[0] != null){
                                        String _fishPoolId = ssids[0].replace("XY","");
                                        // When a pool id was requested, hotspots belonging to
                                        // other pools are dropped.
                                        if(!StringUtil.isEmpty(fishPoolId) && !StringUtil.isEqual(fishPoolId,_fishPoolId)){
                                            continue;
                                        }
                                        String BSSID = WifiUtils.getInstance().formatBssid(scanResult.BSSID);
                                        String[] wifi = new String[]{_fishPoolId,BSSID,SSID};
                                        wifis.add(wifi);
                                    }
                                }
                            }catch (Throwable e){
                                // A failure on one hotspot is recorded and the loop moves on to
                                // the next result.
                                ArchiveTracker.record("WifiFairSearch.toSearch",e);
                            }
                        }

                        if(wifis.size() > 0){
                            queryServer(wifis,mCallBack);
                        }else if(mCallBack != null){
                            mCallBack.onFinish(null,null);
                        }
                    }else if(mCallBack != null){
                        mCallBack.onFinish(null,null);
                    }
                }
            });
        }catch(Throwable e){

        }
    }

    /**
     * Sends the [poolId, BSSID, SSID] entries to the service; an error is turned into (null, null)
     * for the caller and its message is recorded.
     */
    public void queryServer(List<String[]> wifis, final CallBack mCallBack) {
        WifiFairService.getInstance().searchWifi(wifis, new com.taobao.fleamarket.service.framework.CallBack(null) {
            @Override
            public void onError(String s, String s1) {
                if(mCallBack != null){
                    mCallBack.onFinish(null,null);
                }
                ArchiveTracker.record("WifiFairSearch.checkBSSID",s1);
            }

            @Override
            public void onSuccess(Map map) {
                if(mCallBack != null && map instanceof Map){
                    // String.valueOf turns a missing SSID into the text "null". A missing
                    // fishPondId stays null, so it counts as an empty attempt.
                    Object pondId = map.get("fishPondId");
                    mCallBack.onFinish(String.valueOf(map.get("SSID")),pondId == null ? null : String.valueOf(pondId));
                }
            }
        });
    }
}
