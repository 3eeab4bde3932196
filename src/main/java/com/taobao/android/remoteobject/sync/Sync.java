/*
 * Keeps one shared record of a server-supplied time offset and client ip, got by an asynchronous
 * request. Either start form, or reSync, sets the syncing flag and sends the request. Its callback
 * adjusts the offset by half the round trip, stores the result, then signals the condition and
 * clears the flag on every path, so awaitForSyncDone always returns. getDate and getIp read the
 * last stored result; until a sync succeeds, getDate falls back to local time and getIp to null.
 */
package com.taobao.android.remoteobject.sync;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiHandler;
import com.taobao.android.remoteobject.clientapi.ClientApiInfo;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Sync {
    
    /**
     * Response body of a sync call, filled by the handler as the declared return class; delay is
     * then adjusted locally before being stored.
     */
    public static class SyncDO {
        
        private String clientIp;
        
        private long delay;

        /**
         * equals asks the other object's canEqual, so a subclass that overrides canEqual is never
         * equal to a plain SyncDO.
         */
        public boolean canEqual(Object other) {
            return other instanceof SyncDO;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) { return true; }
            if (!(o instanceof SyncDO)) {
                return false;
            }
            SyncDO other = (SyncDO) o;
            if (!other.canEqual((Object) this)) {
                return false;
            }
            String this$clientIp = getClientIp();
            String other$clientIp = other.getClientIp();
            if (this$clientIp == null ? other$clientIp != null : !this$clientIp.equals(other$clientIp)) {
                return false;
            }
            if (getDelay() != other.getDelay()) {
                return false;
            }
            return true;
        }


        /**
         * @return the clientIp
         */
        public String getClientIp() {
            return clientIp;
        }

        /**
         * @return the delay
         */
        public long getDelay() {
            return delay;
        }

        @Override
        public int hashCode() {
            int PRIME = 31;
            int result = 1;
            String $clientIp = getClientIp();
            result = result * PRIME + ($clientIp == null ? 0 : $clientIp.hashCode());
            long $delay = getDelay();
            // Folds the 64-bit delay into an int by XOR-ing its high and low halves; a delay of 1
            // gives (0 ^ 1) = 1.
            result = result * PRIME + (int) ($delay >>> 32 ^ $delay);
            return result;
        }

        /**
         * @param clientIp the clientIp to set
         */
        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        /**
         * @param delay the delay to set
         */
        public void setDelay(long delay) {
            this.delay = delay;
        }

        @Override
        public String toString() {
            return "Sync.SyncDO(clientIp=" + getClientIp() + ", delay=" + getDelay() + ")";
        }
    }

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one lock, flag
     * and result.
     */
    private static Sync sync;

    private final Lock lock = new ReentrantLock();
    
    /**
     * Tells awaitForSyncDone whether a request is in flight; it is set before each request and
     * cleared after each completion or failure.
     */
    private final AtomicBoolean syncing = new AtomicBoolean(false);
    
    private final Condition condition = lock.newCondition();
    
    private String host;
    
    private String api;

    private String version;
    
    private ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> handler;
    
    private SyncDO syncDO;

    private Sync() { };
    
    public synchronized static Sync getInstance() {
        if (sync == null) {
            sync = new Sync();
        }
        return sync;
    }
    
    /**
     * The three values are stored even when blank, but a request is sent only when all three are
     * non-blank; reSync reuses them later.
     */
    public void start(String host, String api, String version) {
        this.host = host;
        this.api = api;
        this.version = version;
        if (StringUtil.isNotBlank(this.host)
            && StringUtil.isNotBlank(this.api)
            && StringUtil.isNotBlank(this.version)) {
            syncData();
        }
    }
    
    /**
     * Syncs through the gateway that the mtop handler sends to: the server's clock and the
     * client's ip, as the client-api form of start gets them.
     */
    public void start(BaseHandler<MtopSDKInfo, Object, MtopRemoteCallback> mtopHandler) {
        // Uses a fixed api name and version "1" instead of the stored host, api and version, so
        // reSync does not repeat this form.
        MtopSDKInfo info = new MtopSDKInfo(SERVER_INFO_API, "1");
        info.setReturnClass(SyncDO.class);
        final RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback> context = new RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback>();
        context.setInfo(info);
        final long startTime = System.currentTimeMillis();
        context.setCallback(new MtopRemoteCallback() {
            @Override
            public void onMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn ret) {
                if (ret != null && "SUCCESS".equals(ret.getRetCodeAtIndex(0)) && ret.getData() instanceof SyncDO) {
                    SyncDO syncDO = (SyncDO) ret.getData();
                    // The start time is earlier than now, so half the negative round trip is
                    // added: a server delay of 5000 with a 200 ms round trip stores 4900.
                    syncDO.setDelay(syncDO.getDelay() + (startTime - System.currentTimeMillis()) / 2);
                    Sync.this.syncDO = syncDO;
                }
                syncDone();
            }

            @Override
            public void onMtopFailed(RemoteContext context, Map<String, Object> extra, Exception e) {
                syncDone();
            }

            @Override
            public void onCanceled(RemoteContext context, Map<String, Object> extra) {
                syncDone();
            }
        });
        // Raised before the request, so a wait started right after this call blocks until one of
        // the callbacks or the catch below clears it.
        syncing.set(true);
        try {
            mtopHandler.request(context);
        } catch (Throwable e) {
            syncDone();
        }
    }

    private static final String SERVER_INFO_API = "internal.get.server.info";

    /**
     * Clearing the flag in finally means it is reset even if signalAll throws.
     */
    private void syncDone() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            syncing.set(false);
            lock.unlock();
        }
    }

    /**
     * Repeats the client-api sync with the values last given to the three-string start; nothing is
     * sent if start was never called with all of them non-blank.
     */
    public void reSync() {
        if (StringUtil.isNotBlank(this.host)
                && StringUtil.isNotBlank(this.api)
                && StringUtil.isNotBlank(this.version)) {
                syncData();
            }
    }

    private synchronized ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> getHandler() {
        if (handler == null) {
            handler = new ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback>(Sync.class.getName());
        }
        return handler;
    }

    /**
     * Callbacks run on the default global queue, not on the caller's thread, so the stored result
     * appears some time after this method returns.
     */
    private void syncData() {
        final ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> handler = getHandler();
        handler.setCallbackQueue(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
        final RemoteContext<ClientApiInfo, Object, ClientApiRemoteCallback> context =
                            new RemoteContext<ClientApiInfo, Object, ClientApiRemoteCallback>();
        ClientApiInfo clientApiInfo = new ClientApiInfo(api, version);
        clientApiInfo.setHost(host);
        clientApiInfo.setReturnClass(SyncDO.class);
        context.setInfo(clientApiInfo);
        // The start time is kept on the context, so the callback can measure the round trip of its
        // own request.
        context.getUserInfo().put("StartTime", System.currentTimeMillis());
        context.setCallback(new ClientApiRemoteCallback() {
            @Override
            public void onClientApiReturn(RemoteContext context, Map<String, Object> extra, ClientApiBaseReturn ret) {
                try {
                    if (ret != null && ClientApiBaseReturn.ClientApiRetCode.OK.equals(ret.getRetCode())) {
                        if (ret.getData() != null && ret.getData() instanceof SyncDO) {
                            long delay = 0;
                            Long startTime = (Long) context.getUserInfo().get("StartTime");
                            if (startTime != null && startTime > 0) {
                                // If the start time is missing or not positive, the delay from the
                                // server is kept unadjusted.
                                delay = (startTime - System.currentTimeMillis()) / 2;
                            }
                            SyncDO syncDO = (SyncDO)ret.getData();
                            syncDO.setDelay(syncDO.getDelay() + delay);
                            Sync.this.syncDO = syncDO;
                        }
                    }
                } finally {
                    // Runs whether or not the result was usable, so a bad or empty reply still
                    // ends the wait without storing a result.
                    try {
                        lock.lock();
                        condition.signalAll();
                    } finally {
                        syncing.set(false);
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onFailed(RemoteContext context, Map<String, Object> extra, Exception e) {
                try {
                    super.onFailed(context, extra, e);
                } finally {
                    try {
                        lock.lock();
                        condition.signalAll();
                    } finally {
                        syncing.set(false);
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onCanceled(RemoteContext context, Map<String, Object> extra) {
                try {
                    super.onCanceled(context, extra);
                } finally {
                    try {
                        lock.lock();
                        condition.signalAll();
                    } finally {
                        syncing.set(false);
                        lock.unlock();
                    }
                }
            }
        });
        // The flag is set under the lock, so a thread in awaitForSyncDone checks it either before
        // or after this step, never during it.
        lock.lock();
        syncing.set(true);
        lock.unlock();
        try {
            handler.request(context);
        } catch (Throwable e) {
            // A request that throws synchronously never reaches a callback, so the wait is ended
            // here instead.
            try {
                lock.lock();
                condition.signalAll();                    
            } finally {
                syncing.set(false);
                lock.unlock();
            }
        }
    }
    
    /**
     * Returns at once when no sync is in flight; otherwise blocks, ignoring interrupts, until a
     * completion signals the condition.
     */
    public void awaitForSyncDone() {
        try {
            lock.lock();
            if (syncing.get()) {
                condition.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }
    
    public boolean hasSynced() {
        return syncDO != null;
    }
    
    /**
     * Local time plus the stored delay; with a delay of -100 and a local time of 5000 it returns
     * 4900, and with no result it returns local time.
     */
    public long getDate() {
        long date = System.currentTimeMillis();
        long delay = 0;
        if (syncDO != null) {
            delay = syncDO.getDelay();
        }
        return date + delay;
    }
    
    /**
     * Null until a sync has stored a result, and null as well if the server sent no ip.
     */
    public String getIp() {
        String ip = null;
        if (syncDO != null) {
            ip = syncDO.getClientIp();
        }
        return ip;
    }

}
