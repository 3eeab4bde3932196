/*
 * Picks the server URI for the next connection. next() returns the extension's fixed URI if there
 * is one, and otherwise asks nextVip() up to three times, falling back to defaultURI. nextVip()
 * draws from aladdinList, a rotation filled over HTTP from the VIP server. When the rotation is
 * empty it uses a persisted history of recent URIs, and it starts a lookup when the rotation runs
 * low. onConnected and onConnectFailed reorder the history and demote or drop failing URIs from
 * rotation. The class is also a push command that accepts "refresh" and "uris ..." bodies.
 */
package com.selrovel.protocol.schedule;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.log.LogUploader;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.log.PerfLogger;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.AndroidUtils;
import com.selrovel.protocol.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class ScheduleEngine implements CommandHandler.Command {

    static {
        // Lifts the JDK restriction on headers such as Host, which lookupLwsFromAladdin sets when
        // it connects to an address resolved by HTTP DNS.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    /**
     * In seconds. It is the lifetime of URIs pushed with "uris " and the floor for a server
     * Max-Age: 3600 becomes 3,600,000 ms.
     */
    public static final int DEFAULT_INTERVAL = 3600;

    private IOExecutor ioExecutor;

    /**
     * Equality and hashing use only the URI, so new Vip(uri, 0) works as a lookup key for indexOf,
     * remove and containsAll whatever the stored expiry.
     */
    class Vip {
        URI uri;
        long expiredAt;

        Vip(URI uri, long expiredAt) {
            this.uri = uri;
            this.expiredAt = expiredAt;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Vip)) return false;

            Vip vip = (Vip) o;

            return uri.equals(vip.uri);

        }

        /**
         * Compares against milliseconds since boot, so a Vip built with expiredAt 0 counts as
         * expired at once.
         */
        public boolean expired() {
            return expiredAt < SystemClock.elapsedRealtime();
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }

        @Override
        public String toString() {
            return "Vip{" +
                    "uri=" + uri +
                    ", expiredAt=" + expiredAt +
                    '}';
        }
    }

    private URI defaultURI = null;
    private URI vipServer;
    private Logger logger = LoggerFactory.getFileLogger();
    /**
     * Serializes the lookup tasks. aladdinList is copy-on-write so that next() can read it while a
     * task adds to it.
     */
    final ReentrantLock aladdinLock = new ReentrantLock();
    List<Vip> aladdinList;
    /**
     * Most recent first. Reordering trims it to 4 entries; a server list stored with withClear is
     * kept whole.
     */
    LinkedList<Vip> historyList;

    public ScheduleEngine(IOExecutor ioExecutor, Extension extension) {
        this.ioExecutor=ioExecutor;
        aladdinList = new CopyOnWriteArrayList<Vip>();
        historyList = new LinkedList<Vip>();
        uriFailedCounter = new ConcurrentHashMap<URI, AtomicInteger>();
        this.extension = extension;
        this.vipServer = extension.vipServerUri();
    }

    /**
     * Consecutive connect failures per URI; reset only by a successful onConnected.
     */
    Map<URI, AtomicInteger> uriFailedCounter;
    private Extension extension;

    /**
     * The fixed server URI is kept out of history. A success moves the URI to the front only if it
     * is already in history.
     */
    public synchronized void onConnected(URI uri) {
        if (extension==null||extension.fixedServerURI() == null ||
                !extension.fixedServerURI().equals(uri)) {
            Vip vip = new Vip(uri, 0);
            addToHistory(Arrays.asList(vip), true, false);
            if(uriFailedCounter.containsKey(uri)) {
                uriFailedCounter.get(uri).set(0);
            }
        }
    }

    /**
     * A failure moves the URI to the end of history, if present, after updating the rotation.
     */
    public synchronized void onConnectFailed(URI uri) {
        if (uri != null) {
            aladdinListOnConnectFailed(uri);
            Vip vip = new Vip(uri, 0);
            int idx = historyList.indexOf(vip);
            if (idx >= 0) {
                addToHistory(Arrays.asList(vip), false, false);
            }
        }
    }

    private void aladdinListOnConnectFailed(URI uri) {
        AtomicInteger c = uriFailedCounter.get(uri);
        if(c == null) {
            c=new AtomicInteger();
            uriFailedCounter.put(uri,c);
        }
        // Example: failures 1 and 2 move the URI to the back of aladdinList, and failure 3 removes
        // it. The count is not reset here.
        int failedCounter = c.incrementAndGet();
        int idx = aladdinList.indexOf(new Vip(uri, 0));
        if (idx >= 0) {
            Vip vip = aladdinList.remove(idx);
            // keep the uri in rotation until it has failed three times
            if (failedCounter < 3) {
                aladdinList.add(vip);
            }
        }
    }

    public URI next() {
        if (extension!=null&&extension.fixedServerURI() != null){
            return extension.fixedServerURI();
        }
        Vip vip=null;
        // nextVip returns null after dropping an expired head while other entries remain, so a
        // retry takes the next entry.
        for(int i=0;i<3;i++){
            vip=nextVip();
            if(vip!=null){
                break;
            }
        }
        if (vip == null) {
            return defaultURI;
        }
        return vip.uri;
    }

    private synchronized Vip nextVip() {
        Vip vip = null;
        // An empty rotation restores history from storage and returns its head even if expired. An
        // expired head starts a background lookup; otherwise history is copied into the rotation.
        // With no history at all, the lookup blocks for up to VIP_TIMEOUT.
        if (aladdinList.isEmpty()) {
            loadHistoryURIs();
            if (!historyList.isEmpty()) {
                vip = historyList.get(0);
                if (vip.expired()) {
                    loadFromServer(false);
                } else {
                    aladdinList.addAll(historyList);
                }
                return vip;
            }
            loadFromServer(true);
        } else {
            vip = aladdinList.get(0);
        }
        // Reached after the blocking lookup, which may have filled the rotation while vip was
        // still null.
        if (vip == null && !aladdinList.isEmpty()) {
            vip = aladdinList.get(0);
        }
        // An expired head is removed; null is returned only if others remain, so a sole expired
        // entry is still used.
        if (vip != null && vip.expired()) {
            aladdinList.remove(vip);
            if (!aladdinList.isEmpty()) {
                vip = null;
            }
        }
        // Starts a background refill when at most one entry is left.
        if (aladdinList.size() <= 1) {
            loadFromServer(false);
        }
        return vip;

    }

    @Override
    public void doExecute(String body, Callback<String> callback) {
        // "refresh" clears the rotation and starts an asynchronous lookup, so the result reported
        // may not include its URIs yet. "uris a;b" replaces the rotation with a and b, each
        // expiring DEFAULT_INTERVAL seconds from now.
        if ("refresh".equals(body)) {
            aladdinList.clear();
            loadFromServer(false);
        } else if (!TextUtils.isEmpty(body) && body.startsWith("uris ")) {
            List<Vip> vips = toVips(Arrays.asList(body.replace("uris ", "").split(";")),
                    SystemClock.elapsedRealtime() + DEFAULT_INTERVAL * 1000L);
            if (!vips.isEmpty()) {
                aladdinList.clear();
                aladdinList.addAll(vips);
                // With withClear false, history is reordered only if every pushed URI is already
                // in it; otherwise nothing changes.
                addToHistory(vips, true, false);
            }
        }
        callback.apply("Result " + aladdinList);
    }

    public void refreshCaches() {
        logger.i("[Aladdin] before refresh caches " + aladdinList);
        aladdinList.clear();
        loadFromServer(false);
        logger.i("[Aladdin] after refresh caches " + aladdinList);
    }

    /**
     * update aladdinList
     */
    private void loadFromServer(boolean needSync) {
        if (vipServer != null) {
            try {
                // Every path through the task counts down: the early return, success and failure.
                // A waiting caller is therefore released no later than the timeout.
                final CountDownLatch latch = new CountDownLatch(1);
                ioExecutor.post(new IOExecutor.Task("lookup",0,true) {
                    @Override
                    public void run() {
                        try {
                            aladdinLock.lock();
                            // Another task may have filled the list while this one waited for the
                            // lock, so a second lookup is skipped.
                            if (!aladdinList.isEmpty()) {
                                latch.countDown();
                                return;
                            }
                            logger.i("[Aladdin] url " + vipServer);
                            List<Vip> uris = lookupLwsFromAladdin(vipServer, Config.VIP_TIMEOUT);
                            logger.i("[Aladdin] result  " + uris);
                            aladdinList.addAll(uris);
                            // Released before the history is written, so a waiting caller doesn't
                            // also wait on storage.
                            latch.countDown();
                            addToHistory(uris, true, true);
                        } catch (Throwable e) {
                            latch.countDown();
                            logger.e("[Aladdin] load from server error", e);
                            LogUploader.udp("Aladdin",e);
                        } finally {
                            aladdinLock.unlock();
                        }
                    }
                });
                if (needSync) {
                    // The await result is ignored; after a timeout, nextVip reads whatever
                    // aladdinList holds.
                    latch.await(Config.VIP_TIMEOUT, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
                logger.e("[Aladdin] failed to lookup lws uri", e);
            }
        }
    }


    protected List<Vip> lookupLwsFromAladdin(URI uri, int timeout) throws Throwable {
        long now = SystemClock.elapsedRealtime();
        HttpURLConnection conn = null;
        boolean isSuccess = true;
        long connect = 0;
        try {
            String host = null;
            String dHost = null;
            // With HTTP DNS, the host is replaced by the resolved address and the original name is
            // sent as Host. An empty or null result falls through to a direct connection.
            if (extension!=null&&extension.getDNSForHttp() != null) {
                host = uri.getHost();
                dHost = extension.getDNSForHttp().lookup(host);
                logger.e("[Aladdin] use http dns " + host + ", " + dHost);
                if (dHost != null && dHost.length() > 0) {
                    URI dVipServer = URI.create(uri.toString().replaceFirst(host, dHost));
                    conn = (HttpURLConnection) dVipServer.toURL().openConnection();
                    conn.setRequestProperty("Host", host);
                }
            }
            if (conn == null) {
                conn = (HttpURLConnection) uri.toURL().openConnection();
                logger.e("[Aladdin] use local dns " + uri);
            }
            logger.e("[Aladdin] nothing keepalive");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply ends in the IllegalStateException below.
            conn.setInstanceFollowRedirects(false);

            try {
                conn.connect();
            } catch (SocketTimeoutException timeoutE) {
                // Only when the HTTP DNS address was used is the timed-out host/address pair
                // reported to the DNS provider.
                if (extension!=null&&extension.getDNSForHttp() != null && host != null && dHost != null) {
                    extension.getDNSForHttp().requestTimeout(host, dHost);
                }
                throw timeoutE;
            }finally {
                // Set even when connect fails, so the perf log still gets a connect-phase time.
                connect = SystemClock.elapsedRealtime();
            }

            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                long expired = 0;
                // Max-Age is in seconds and raised to at least DEFAULT_INTERVAL: "600" gives 3600
                // s and "7200" stays 7200 s. Zero or a negative value saves 0, which makes entries
                // already expired. A non-numeric value saves nothing.
                String maxAge = conn.getHeaderField("Max-Age");
                if (maxAge != null) {
                    try {
                        int ma = Integer.valueOf(maxAge);
                        if (ma > 0) {
                            if (ma < DEFAULT_INTERVAL) ma = DEFAULT_INTERVAL;
                            expired = SystemClock.elapsedRealtime() + ma * 1000L;
                        }
                        AndroidUtils.save("sc_e", expired + "");
                    } catch (NumberFormatException e) {
                    }
                }
                InputStream in = conn.getInputStream();

                try {
                    return readUrisFrom(in, expired);
                } finally {
                    in.close();
                }
            } else {
                // A 408 reply is reported to the DNS provider the same way as a connect timeout.
                if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT && extension!=null&&extension.getDNSForHttp() != null && host != null && dHost != null) {
                    extension.getDNSForHttp().requestTimeout(host, dHost);
                }
                throw new IllegalStateException("Status code is " + status);
            }
        }catch (Throwable throwable){
            // Marks the lookup as failed for the perf log and rethrows the same throwable.
            isSuccess=false;
            throw throwable;
        }finally {
            long now2 = SystemClock.elapsedRealtime();
            PerfLogger.logAladdin(connect-now,now2-now,isSuccess);
            if (conn != null) conn.disconnect();

        }
    }

    /**
     * Reads one URI per line, trimmed, skipping blank lines and repeats while keeping first-seen
     * order. Every entry shares expiredAt.
     */
    private List<Vip> readUrisFrom(InputStream in, long expiredAt) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        List<String> result = new ArrayList<String>();
        while (true) {
            String line = br.readLine();
            if (line == null) break;
            line = line.trim();
            if (!StringUtils.isEmpty(line) && !result.contains(line)) {
                result.add(line);
            }
        }
        return toVips(new ArrayList<String>(result), expiredAt);
    }

    /**
     * A line that URI.create rejects is logged and skipped, so one bad entry does not lose the
     * others.
     */
    private List<Vip> toVips(List<String> list, long expiredAt) {
        List<Vip> l = new ArrayList<Vip>();
        for (String line : list) {
            try {
                if (!StringUtils.isEmpty(line)) {
                    l.add(new Vip(URI.create(line.trim()), expiredAt));
                }
            } catch (Exception e) {
                logger.e("[Aladdin] URI.create " + line, e);
            }
        }
        return l;
    }

    /**
     * withClear replaces history with vipList. Otherwise each URI is pulled out and reinserted at
     * the front (recent) or the back, then the list is cut to 4. Example: [A,B,C,D] with recent B
     * gives [B,A,C,D]; with failed A it gives [B,C,D,A]. The result is saved under "sc_h", one URI
     * per line.
     */
    private synchronized void addToHistory(List<Vip> vipList, boolean recent, boolean withClear) {

        if (vipList == null || vipList.isEmpty()) return;
        if (withClear) {
            historyList = new LinkedList<Vip>(vipList);
        } else {
            if (!historyList.containsAll(vipList)) return;
            LinkedList<Vip> copiedHisList = new LinkedList<Vip>(historyList);
            for (Vip vip : vipList) {
                int idx = copiedHisList.indexOf(vip);
                while (idx != -1) {
                    copiedHisList.remove(idx);
                    idx = copiedHisList.indexOf(vip);
                }
                // With several recent URIs, each goes to the front in turn, so the last one in
                // vipList ends up first.
                if (recent) copiedHisList.addFirst(vip);
                else copiedHisList.addLast(vip);

            }
            if (copiedHisList.size() > 4) {
                copiedHisList = new LinkedList<Vip>(copiedHisList.subList(0, 4));
            }
            historyList = copiedHisList;
        }
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bas);
        for (Vip vip : historyList) {
            out.println(vip.uri);
        }
        AndroidUtils.save("sc_h", new String(bas.toByteArray()));
    }

    /**
     * Reads storage only when the in-memory history is empty, giving every entry the expiry saved
     * under "sc_e". Errors are swallowed, leaving history empty so that nextVip falls back to a
     * server lookup.
     */
    private void loadHistoryURIs() {
        try {
            if (historyList.isEmpty()) {
                String uris = AndroidUtils.get("sc_h");
                if (uris != null) {
                    long expired = AndroidUtils.getLong("sc_e");
                    List<Vip> list = readUrisFrom(new ByteArrayInputStream(uris.getBytes()), expired);
                    historyList = new LinkedList<Vip>(list);
                }
            }
        } catch (Throwable e) {
            //ignore;
        }
    }



}
