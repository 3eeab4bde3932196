/*
 * Keeps an auction's bid details current by polling a remote bid API on its own background thread
 * and delivering each result to listeners on the main thread. start() binds the model to one item,
 * creates the HandlerThread and its SyncHandler, and queues the first SYNC. stop() quits that
 * looper and resets the state so that start() can bind again. Each SYNC runs syncDetail(), and its
 * callbacks schedule the next SYNC from the server's refresh interval or from a fallback delay.
 * The volatile syncing flag gates the whole loop.
 */
package com.taobao.fleamarket.detail;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.RemoteCallBack;
import com.taobao.fleamarket.datamanage.request.MtopRequester;
import com.taobao.fleamarket.detail.bean.BidDetailDO;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

public class BidDetailModel {

    /**
     * Volatile because updateDetail() replaces it on another thread while getBidDetail() may read
     * it from any thread. It starts as an empty object rather than null, so callers get something
     * before the first response arrives.
     */
    private volatile BidDetailDO bidDetail = new BidDetailDO();

    /**
     * Each successful sync replaces the object instead of changing it, so a reference a caller
     * keeps still holds the older values after the next sync.
     */
    public BidDetailDO getBidDetail() {
        return bidDetail;
    }

    private ItemDetailDO itemDetail;
    private volatile boolean syncing = false;
    private ArrayList<BidDetailChangeListener> listeners = new ArrayList<BidDetailChangeListener>();
    /**
     * The value -1 means no request has been sent yet. With it, checkSync() treats a sync as due,
     * and the 1888 ms throttle in syncDetail() always passes.
     */
    private long lastSyncTime = -1;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean idle = true;

    private SyncHandler syncHandler;

    private HandlerThread syncThread;

    /**
     * Only the first non-null call binds an item. Later calls are ignored until stop() clears
     * itemDetail. The thread name carries the item and auction ids.
     */
    public void start(ItemDetailDO detail) {
        if (detail != null && itemDetail == null) {
            itemDetail = detail;
            bidDetail.itemId = detail.id;
            bidDetail.auctionId = detail.auctionId;

            syncThread = new HandlerThread("AuctionSync-" + itemDetail.id + "-" + itemDetail.auctionId);
            syncThread.start();
            syncHandler = new SyncHandler(syncThread.getLooper());

            startSync();
        }
    }

    /**
     * stopSync() must run before syncHandler is set to null, because it calls removeMessages on
     * it. Quitting the looper drops any messages still queued. A response that arrives later finds
     * itemDetail and syncHandler null, so it neither updates nor reschedules.
     */
    public void stop() {
        if (itemDetail != null) {
            stopSync();

            syncHandler.getLooper().quit();
            syncHandler = null;
            idle = true;

            itemDetail = null;

            bidDetail = new BidDetailDO();

            syncing = false;
            lastSyncTime = -1;
        }
    }

    /**
     * Synchronized so that two callers can't both see syncing as false and queue two sync chains.
     */
    public synchronized void startSync() {
        if (itemDetail != null && !syncing) {
            syncing = true;
            requestSync();
        }
    }

    /**
     * Resetting lastSyncTime to -1 means the next startSync() isn't throttled, and a later check
     * treats a sync as due.
     */
    public void stopSync() {
        if (itemDetail != null) {
            syncing = false;
            syncHandler.removeMessages(SyncHandler.SYNC);
            syncHandler.removeMessages(SyncHandler.SYNC_CHECK);
            lastSyncTime = -1;
        }
    }

    public void requestSync() {
        scheduleSync(0);
    }

    public void scheduleSync(long delay) {
        if (syncHandler != null) {
            // A delay of zero or less sends SYNC at once.
            if (delay <= 0) {
                syncHandler.sendEmptyMessage(SyncHandler.SYNC);
            } else {
                syncHandler.sendEmptyMessageDelayed(SyncHandler.SYNC, delay);
            }
        }
    }

    /**
     * Runs on syncThread's looper, so checkSync() and syncDetail() never run at the same time as
     * each other.
     */
    class SyncHandler extends Handler {
        public static final int SYNC = 0x01;
        public static final int SYNC_CHECK = 0x02;

        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SYNC_CHECK:
                    checkSync();
                    break;
                case SYNC:
                    syncDetail();
                    break;
                default:
                    break;
            }
        }
    }

    // Triggers a sync when the last one is older than about a minute, then re-checks every 30 seconds
    private void checkSync() {
        if (syncing) {
            LogUtil.debug("terry", "check if need sync detail infos");
            // For example, if the last request went out 70000 ms ago, that exceeds 61000 and a
            // SYNC is queued.
            if (lastSyncTime <= 0 || (System.currentTimeMillis() - lastSyncTime) > 61000) {
                LogUtil.debug("terry", "tigger sync detail infos");
                requestSync();
            }
            // Read again because stopSync() may clear the flag from another thread, which ends the
            // 30-second loop.
            if (syncing) {
                syncHandler.sendEmptyMessageDelayed(SyncHandler.SYNC_CHECK, 30000);
            }
        }
    }

    private void syncDetail() {
        // Drops SYNC messages that were already queued when stop or stopSync ran.
        if (!syncing || itemDetail == null) {
            return;
        }

        // For example, a check-triggered SYNC arriving 1000 ms after the last request returns here
        // without sending another.
        if (System.currentTimeMillis() - lastSyncTime < 1888) {
            LogUtil.warn("terry", "auction sync detail too fast!!!");
            return;
        }
        LogUtil.debug("terry", "sync detail infos");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemId", String.valueOf(itemDetail.id));
        params.put("userId", String.valueOf(itemDetail.userId));
        params.put("auctionId", String.valueOf(itemDetail.auctionId));
        // Deposit state and margin price are sent back from the last received detail.
        params.put("isDepositPaid", String.valueOf(bidDetail.isDepositPaid));
        params.put("marginPrice", String.valueOf(bidDetail.marginPrice));

        idle = false;
        MtopRequester.request(Api.com_taobao_idle_detail_bid_get, false,
                params, new RemoteCallBack() {
                    @Override
                    public void onSuccess(final int requestType, MtopResponse response, final BaseOutDo pojo, Object requestContext) {
                        LogUtil.debug("terry", "response=" + response + " BaseOutDo=" + pojo);
                        idle = false;

                        if (pojo == null || pojo.getData() == null) {
                            notifyFailed("sync Detail no data!");
                            // The retry reuses the last known interval. For example, 5 gives 5000
                            // ms. An interval of 0 waits out the throttle above.
                            scheduleSync(Math.max((long) bidDetail.reFreshInterval * 1000, 1888));
                            return;
                        }

                        // The cast holds because SyncResponse.class is passed as the response
                        // type. getData() unwraps detailBidDomain from the payload.
                        SyncResponse res = (SyncResponse) pojo;
                        updateDetail(res.getData());

                        // An interval of 1 is raised to 2, so polling is never faster than 2000
                        // ms. Zero or negative schedules no follow-up SYNC here.
                        if (res.getData().reFreshInterval < 2 && res.getData().reFreshInterval > 0) {
                            res.getData().reFreshInterval = 2;
                        }

                        if (res.getData().reFreshInterval > 0) {
                            scheduleSync((long) (res.getData().reFreshInterval * 1000));
                        }

                        // At a bid status of 300 or less, a SYNC_CHECK loop starts. The
                        // hasMessages test keeps a second chain from starting while one is queued.
                        if (res.getData().bidStatus <= 300 && syncHandler != null) {
                            if (!syncHandler.hasMessages(SyncHandler.SYNC_CHECK) && syncing) {
                                syncHandler.sendEmptyMessage(SyncHandler.SYNC_CHECK);
                            }
                        }
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response, Object requestContext) {
                        // Errors retry with the last known interval in milliseconds, at least
                        // 1888.
                        notifyFailed(response.getRetMsg());
                        scheduleSync(Math.max((long) bidDetail.reFreshInterval * 1000, 1888));
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                        notifyFailed(response.getRetMsg());
                        scheduleSync(Math.max((long) bidDetail.reFreshInterval * 1000, 1888));
                    }
                }, SyncResponse.class);

        // Set once the request is issued, so the throttle counts from send time.
        lastSyncTime = System.currentTimeMillis();
    }

    private void updateDetail(BidDetailDO detailDO) {
        // A local copy so that stop() clearing itemDetail partway through can't cause a null
        // dereference. The ids are copied from the bound item, so listeners always see this
        // auction's ids.
        final ItemDetailDO item = itemDetail;
        if (detailDO != null && item != null) {
            // Uses the same lock as startSync().
            synchronized (this) {
                bidDetail = detailDO;
                bidDetail.itemId = item.id;
                bidDetail.auctionId = item.auctionId;
                notifyUpdated();
            }
        }
    }

    private void notifyUpdated() {
        BidDetailChangeListener[] array;
        // The listeners are copied under the lock so that callbacks run on the main thread without
        // holding it, and additions during dispatch don't affect this round.
        synchronized (listeners) {
            array = new BidDetailChangeListener[listeners.size()];
            listeners.toArray(array);
        }
        // Captured so that every listener sees the same object, even if a later sync replaces
        // bidDetail first.
        final BidDetailDO theDO = bidDetail;
        final BidDetailChangeListener[] theArray = array;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BidDetailChangeListener listener : theArray) {
                    listener.onBidDetailUpdate(theDO);
                }
            }
        });
    }

    private void notifyFailed(String errMsg) {
        BidDetailChangeListener[] array;
        // Same snapshot approach as notifyUpdated(), so a failure message reaches the listeners
        // registered at that moment.
        synchronized (listeners) {
            array = new BidDetailChangeListener[listeners.size()];
            listeners.toArray(array);
        }
        final BidDetailChangeListener[] theArray = array;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BidDetailChangeListener listener : theArray) {
                    listener.onBidDetailUpdateFailed(errMsg);
                }
            }
        });
    }

    public void addListener(BidDetailChangeListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Both methods are called on the main thread.
     */
    public interface BidDetailChangeListener {
        void onBidDetailUpdate(BidDetailDO bidDetailDO);

        void onBidDetailUpdateFailed(String errMsg);
    }

    public static class SyncResponse extends BaseOutDo {
        public WrapSync data;

        @Override
        public BidDetailDO getData() {
            // Returns null when the wrapper is absent, which onSuccess treats as a failed sync.
            return data == null ? null : data.detailBidDomain;
        }
    }

    /**
     * The shape of the response payload. This model reads only detailBidDomain.
     */
    public static class WrapSync implements Serializable, IMTOPDataObject {
        public String serverTime;
        public BidDetailDO detailBidDomain;
    }


}
