/*
 * Runs one request over an ACCS session. start picks a sync or async future, submits doRequest to
 * a thread pool and arms a 20000 timeout. doRequest obtains or creates a session, and sendRequest
 * registers callbacks that record statistics and route headers and body either into a
 * SyncAccsTaskFuture or to the repeater's listener. Response code, data chunks, session errors,
 * the timeout and cancel all end in finish, and the shared finished flag lets the first of them
 * that claims it end the task. onResponseCode must arrive before data, since it decides gzip
 * buffering and the content length.
 */
package anetwork.channel.accs;

import android.os.Handler;

import anet.channel.GlobalContext;
import anet.channel.NoAvailStrategyException;
import anet.channel.NoNetworkException;
import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.spdy.SpdySession;
import anet.channel.entity.ConnectionInfo;

import anetwork.channel.Header;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.anet.ErrorFutureResponse;
import anetwork.channel.anet.ResponseHelper;
import anetwork.channel.bytes.ByteArray;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Task;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.util.ThreadPoolExecutorFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.TBSdkLog;

public class AccsTask extends Task {

    private final String logTag;
    /**
     * Handle of the thread-pool submission running doRequest; the timeout cancels it with
     * interrupt.
     */
    private Future<?> future;
    /**
     * Future handed to the caller. It is a SyncAccsTaskFuture whenever syncMode is true, which the
     * casts in the callbacks and in finish depend on.
     */
    private Future<Response> responseFuture;
    /**
     * Delayed task that ends the request with -22; finish removes it from DelayTaskMgr.
     */
    private anetwork.channel.task.Task timeoutTask;
    /**
     * Claimed with getAndSet by the final data chunk, the timeout and cancel, and by the
     * response-code and exception callbacks before they end the task.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Set by onResponseCode when the response is gzip encoded. Chunks then go into responseBuffer
     * and are decompressed together on the final chunk.
     */
    private boolean bufferResponse = false;
    private boolean syncMode = false;
    private ByteArrayOutputStream responseBuffer = null;
    private ByteArrayOutputStream bodyStream = null;
    /**
     * Chunks accepted so far. Zero marks the first chunk, which records the first-data time and
     * opens the trace stream.
     */
    private int receiveCount = 0;
    /**
     * Body length parsed from the response headers and passed to the repeater with each raw chunk;
     * it stays 0 until a response code is seen.
     */
    private int contentLength = 0;
    /**
     * Sum of raw chunk lengths (the compressed size when gzip), reported to statistics at the end.
     */
    private int totalLength = 0;
    /**
     * Status passed to finish on the final chunk: a session error code from getSession, later
     * overwritten by the HTTP response code.
     */
    private int errorCode = 0;


    public AccsTask(RequestConfig conf, ParcelableObject callback, Handler handler, ParcelableNetworkListener listener){
        super(conf, callback, handler, listener);
        this.responseFuture = null;
        logTag = buildTaskName(conf.getSeqNo(), "AServerTask");
        statistics.setSeqNo(logTag);
        repeater.setSeq(logTag);

        // A listener whose state query throws leaves the task in async mode.
        try {
            // without a listener that takes callbacks, the result is delivered through a sync future
            if (listener == null || (listener.getListenerState() & 0x1f) == 0) {
                syncMode = true;
            }
        } catch (Exception e) {

        }
    }

    public ParcelableFuture start() {
        if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i("ANet.AServerTask", logTag, "[async] AServer request. Url=" + config.getOriginalUrl().toString());
        }

        // When offline, no request is sent and no timeout is armed; the caller gets an
        // ErrorFutureResponse built with -2.
        if(!NetworkStatusHelper.isConnected()){
            if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                TBSdkLog.i("ANet.AServerTask", logTag, "[async]network unavailable " + NetworkStatusHelper.getStatus());
            }
            responseFuture = new ErrorFutureResponse(-2, repeater, statistics);
        }
        else {
            // The future type must match syncMode, because the callbacks and finish cast
            // responseFuture to SyncAccsTaskFuture in sync mode.
            if (syncMode) {
                responseFuture = new SyncAccsTaskFuture(AccsTask.this);
            } else {
                responseFuture = new AccsTaskFuture(AccsTask.this);
            }
            future = ThreadPoolExecutorFactory.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    AccsTask.this.doRequest();
                }
            });
            // Armed after the submission so the timeout can cancel future; finish removes it
            // however the request ends.
            commitTimeoutTask();
        }

        return new ParcelableFutureResponse(responseFuture);
    }

    private void doRequest() {
        statistics.recordStart();
        Session session = getSession();
        // If getSession failed, a fresh SpdySession to host2 is created so the request is still
        // sent. The failure code stored in errorCode stays unless a response code replaces it.
        if(session == null) {
            session = new SpdySession(GlobalContext.getContext(), new ConnectionInfo(config.getHost2(), logTag, null));
        }

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i("ANet.AServerTask", logTag, "session:" + session.toString());
        }

        // Only an exact "GET" maps to GET; every other method string, including null or lowercase
        // "get", is sent as POST.
        Session.Method method = "GET".equals(config.getMethod()) ? Session.Method.GET : Session.Method.POST;
        // Headers with the same name collapse to the last value, since a HashMap keeps one entry
        // per key.
        Map<String, String> headers = new HashMap<>();
        for (Header header : config.getRequestHeaders()) {
            headers.put(header.getName(), header.getValue());
        }

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i("ANet.AServerTask", logTag, "[doRequest] request heads: " + headers.toString());
        }

        sendRequest(session, method, headers);

        TBSdkLog.i("ANet.AServerTask", logTag, "[doRequest] send request. ");
    }

    /**
     * Asks SessionCenter for a session within the connect timeout and returns it. On failure it
     * maps the error to a code and returns null: -2 for no network, -22 for timeout, -20 for a
     * connect failure or no strategy, and -23 for anything else. Each failure is also recorded in
     * statistics.
     */
    private Session getSession(){
        try {
            long tsStart = System.nanoTime();
            Session session = SessionCenter.getInstance().getThrowsException(config.getOriginalUrl().toString(), config.getConnectTimeout());
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                // Nanoseconds divided by 1000000 give whole milliseconds, e.g. 3500000 ns logs 3.
                TBSdkLog.d("ANet.AServerTask", logTag, "[tryGetSession] get session cost: " + (System.nanoTime() - tsStart) / 1000000L);
            }
            statistics.recordConnect();
            return session;
        } catch(NoNetworkException e){
            errorCode = -2;
            statistics.onException(errorCode, "NO NET", e);
            TBSdkLog.e("ANet.AServerTask", logTag, "[tryGetSession]NO Network");
        } catch(TimeoutException e){
            errorCode = -22;
            statistics.onException(errorCode, "ACCS Timeout Exception", e);
            if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e("ANet.AServerTask", logTag, "[tryGetSession]ACCS TimeoutException" + NetworkStatusHelper.getStatus() + config.getOriginalUrl(), e);
            }
        } catch(ConnectException e){
            errorCode = -20;
            statistics.onException(errorCode, "ACCS Connect Exception", e);
            if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e("ANet.AServerTask", logTag, "[tryGetSession]ACCS ConnectException " + NetworkStatusHelper.getStatus() + config.getOriginalUrl(), e);
            }
        } catch(NoAvailStrategyException e){
            errorCode = -20;
            statistics.onException(errorCode, "ACCS No Available Strategy Exception", e);
            if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e("ANet.AServerTask", logTag, "[tryGetSession]no available strategy " + config.getOriginalUrl(), e);
            }
        } catch(Exception e){
            errorCode = -23;
            statistics.onException(errorCode, "ACCS Exception", e);
            TBSdkLog.e("ANet.AServerTask", logTag, "[tryGetSession]error happened", e);
        }
        return null;
    }

    private void sendRequest(Session session, Session.Method method, Map<String, String> headers){
        // doRequest always passes a session. With null, nothing is sent and no callback ends the
        // task, which is then left to the timeout.
        if(session != null) {
            if(statistics.isTraceEnabled()) {
                statistics.traceRequestWithAddress(config, session.getHost(), String.valueOf(session.getPort()));
            }
            session.request(config.getOriginalUrl(), method, headers, config.getRequestBody(), new RequestCb() {
                @Override
                public void onDataReceive(byte[] data, long len, boolean isFinish) {
                    if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d("ANet.AServerTask", logTag, "[onDataReceive] fin=" + isFinish + ", data:" + new String(data, 0, (int) len));
                    }
                    // the final chunk claims the finished flag; other chunks are dropped once finished
                    if ((isFinish || !finished.get()) && (!isFinish || !finished.getAndSet(true))) {
                        try {
                            if (receiveCount == 0) {
                                statistics.recordFirstData();
                                bodyStream = statistics.createTraceStream();
                            }
                            int rspLen = (int) len;
                            ++receiveCount;
                            totalLength += rspLen;
                            // Each chunk goes to one of three places. Gzip bodies accumulate for
                            // later decompression, sync mode appends to the future's buffer, and
                            // async mode forwards each chunk to the listener with the
                            // header-declared length.
                            if (bufferResponse) {
                                responseBuffer.write(data, 0, rspLen);
                            } else if (syncMode) {
                                ((SyncAccsTaskFuture) responseFuture).appendData(data, rspLen);
                            } else {
                                repeater.onDataReceive(receiveCount, contentLength, new ByteArray(data, rspLen));
                            }
                            statistics.traceResponseData(bodyStream, data, rspLen);

                            if (isFinish) {
                                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                                    TBSdkLog.i("ANet.AServerTask", logTag, "[onDataReceive] all data receive. length=" + totalLength);
                                }
                                if (bufferResponse) {
                                    // The whole compressed body is decompressed once and delivered
                                    // as a single chunk. In async mode the length passed is the
                                    // decompressed size, not contentLength.
                                    byte[] gzipData = ResponseHelper.gunzip(responseBuffer.toByteArray());
                                    if (syncMode) {
                                        ((SyncAccsTaskFuture) responseFuture).appendData(gzipData, gzipData.length);
                                    } else {
                                        repeater.onDataReceive(receiveCount, gzipData.length, new ByteArray(gzipData));
                                    }
                                    try {
                                        responseBuffer.close();
                                    } catch (IOException e) {
                                    }
                                }
                                statistics.onDataReceived((long) totalLength);
                                statistics.concludeTraceResponse(bodyStream);
                                // errorCode now holds the response code, or a getSession error if
                                // no code arrived, and becomes the final status.
                                finish(errorCode);
                            }
                        } catch (Exception e) {
                            TBSdkLog.w("ANet.AServerTask", logTag, "[onDataReceive] error.", e);
                            statistics.onException(-21, "ACCS Receive Data Error", e);
                            finish(-21);
                        }
                    }
                }

                @Override
                public void onResponseCode(int rspCode, Map<String, List<String>> responseHeaders) {
                    if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                        StringBuilder logInfo = new StringBuilder("[onResponseCode]");
                        logInfo.append("responseCode:").append(rspCode);
                        if (responseHeaders != null) {
                            logInfo.append(", header:").append(responseHeaders.toString());
                        }
                        TBSdkLog.i("ANet.AServerTask", logTag, logInfo.toString());
                    }
                    // Ignored once finished. Only this callback puts the HTTP status into
                    // errorCode and decides gzip buffering, so it must run before the first data
                    // chunk for them to apply.
                    if(!finished.get()) {
                        try {
                            ResponseHelper.storeCookies(config.getOriginalUrl().toString(), responseHeaders, logTag);
                            errorCode = rspCode;
                            if (syncMode) {
                                ((SyncAccsTaskFuture) responseFuture).setHeaders(responseHeaders);
                            } else {
                                repeater.onResponseCode(rspCode, responseHeaders);
                            }
                            statistics.onResponseCode(rspCode, responseHeaders);
                            statistics.traceResponse(rspCode, responseHeaders);

                            // Statuses 304, 204 and 1xx carry no body, so the task ends here with
                            // that code; e.g. 204 calls finish(204) and later chunks are dropped.
                            if (rspCode == 304 || rspCode == 204 || (rspCode >= 100 && rspCode < 200)) {
                                if (!finished.getAndSet(true)) {
                                    finish(rspCode);
                                }
                            } else {
                                // For any other code, a gzip encoding switches on buffering; the
                                // 1024-byte initial buffer grows as needed.
                                if(ResponseHelper.isGzipEncoded(responseHeaders)){
                                    bufferResponse = true;
                                    responseBuffer = new ByteArrayOutputStream(1024);
                                }
                                contentLength = ResponseHelper.parseBodyLength(responseHeaders);
                            }
                        } catch (Exception e) {
                            TBSdkLog.w("ANet.AServerTask", logTag, "[onResponseCode] error.", e);
                            statistics.onException(-21, "ACCS OnResponse Error", e);
                            finish(-21);
                        }
                    }
                }

                @Override
                public void onException(int errorCode, String message) {
                    if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
                        TBSdkLog.w("ANet.AServerTask", logTag, "[onException] errorId:" + errorCode + " detail:" + message);
                    }
                    // The session's own code goes only to statistics, and the errorCode parameter
                    // shadows the field, which stays unchanged. The task always ends with -21;
                    // e.g. a session error 7 records 7 and finishes with -21.
                    if(!finished.getAndSet(true)) {
                        statistics.onException(errorCode, String.format("ACCS Exception Detail: %s", message), null);
                        finish(-21);
                    }
                }

            });
        }
    }

    /**
     * After 20000 on DelayTaskMgr, ends the task with -22 unless something else has already
     * claimed finished. It also interrupts the doRequest submission if that is still running.
     */
    private void commitTimeoutTask(){
        timeoutTask = new anetwork.channel.task.Task(new Runnable() {
            @Override
            public void run() {
                if(!finished.getAndSet(true)){
                    TBSdkLog.i("ANet.AServerTask", logTag, "[commitTimeoutTask]time out");
                    if (future != null) {
                        future.cancel(true);
                    }
                    finish(-22);
                }
            }
        });
        DelayTaskMgr.schedule(timeoutTask, 20000L);
    }

    /**
     * Called by both future classes; ends the task with -5 only if it has not already finished.
     */
    void cancel(){
        if(!finished.getAndSet(true)){
            finish(-5);
        }
    }

    /**
     * Single exit for every outcome. It marks finished for paths that did not claim it, removes
     * the pending timeout and emits one finish event to statistics. In sync mode the status is
     * stored before complete releases the waiting caller, so the waiter sees it; otherwise the
     * repeater's listener gets onFinish.
     */
    private void finish(int statusCode){
        finished.set(true);
        if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i("ANet.AServerTask", logTag, "[onFinish] statusCode: " + statusCode);
        }
        DelayTaskMgr.cancel(timeoutTask);
        DefaultFinishEvent event = new DefaultFinishEvent(statusCode, statistics.getStatisticData());
        statistics.onFinish(event, false);
        if (syncMode) {
            ((SyncAccsTaskFuture) responseFuture).setStatusCode(statusCode);
            ((SyncAccsTaskFuture) responseFuture).complete(statistics.getStatisticData());
        } else {
            repeater.onFinish(event);
        }
    }
}
