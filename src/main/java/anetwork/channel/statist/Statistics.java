/*
 * Collects timing, size and trace data for one network request as it moves through its phases,
 * then reports them. The constructor builds the StatisticData and, when tracing is on, a
 * TraceRecord. recordStart sets every phase timestamp to one moment. The record and on callbacks
 * then move those timestamps and derive durations, and onStatisticsReceived replaces several of
 * them with values from the spdy layer. onFinish calls commitStats, which computes the final
 * durations and sends either success metrics or an exception record to AppMonitor, and then hands
 * the data to NetworkStat. The static flags and locks are shared by every instance so that each
 * AppMonitor setup block runs once per process.
 */
package anetwork.channel.statist;

import android.os.AsyncTask;

import anet.channel.strategy.StrategyUtils;

import anetwork.channel.Header;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyErrorCache;
import anetwork.channel.stat.NetworkStat;
import anetwork.channel.trace.TraceConfig;
import anetwork.channel.trace.TraceRecord;
import anetwork.channel.trace.TraceUtils;
import anetwork.channel.traffic.TrafficStatsManager;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SuperviseData;

public class Statistics {
    /**
     * Assigned only in the constructor, so every instance method writes into the same
     * StatisticData that getStatisticData and NetworkStat later see.
     */
    private StatisticData statisticData = null;

    /**
     * Taken from the ParcelableRequest when there is one, so oneWayTime_ANet can include time
     * spent before this object started timing.
     */
    protected long requestStartTime;// 请求发起时间
    /**
     * Zero means recordStart has not run yet; onDataReceived and onFinish test for zero and start
     * timing late rather than subtracting from zero.
     */
    protected long startTime = 0;// 开始时间
    /** 连接完成时间 */
    protected long connectEndTime;
    /** 开始发送时间 */
    protected long sendStartTime;
    /** Spdy 开始发送时间。如果没有收到该回调，等同于sendStartTime */
    protected long spdySendStartTime;
    /** 发送结束时间 */
    protected long sendEndTime;
    /** 接收响应码回调的时间点 */
    protected long responseCodeTime;
    /** 开始接收第一个数据 */
    protected long recvStartTime;
    /** 接收结束时间 */
    protected long recvEndTime;
    protected boolean sendStarted = false;// 是否开始发包
    /**
     * Volatile because this public flag, set in onResponseCode, may be read from a thread other
     * than the one delivering the response.
     */
    public volatile boolean responseReceived = false;

    private RequestConfig requestConfig;
    private String seqNo;

    private TraceRecord traceRecord;

    /**
     * Static, so one registration covers all requests; the flags are read without a lock as a fast
     * path and checked again under the matching lock.
     */
    private static volatile boolean networkStatsRegistered = false;
    private static volatile boolean networkExceptionRegistered = false;

    /**
     * One lock per monitor, so setting up the stats monitor and the exception monitor never wait
     * on each other.
     */
    private static Lock statsLock = new ReentrantLock();
    private static Lock exceptionLock = new ReentrantLock();

    public Statistics(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
        statisticData = new StatisticData(requestConfig);
        // traceRecord is only created if tracing was on at construction time; every trace method
        // checks TraceUtils.needTrace(traceRecord) before touching it.
        if (TraceConfig.getInstance().isEnabled()) {
            traceRecord = new TraceRecord();
        }
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * 开始一个请求就调用
     */
    public void recordStart() {
        // Every phase timestamp starts equal to startTime, so a phase whose callback never fires
        // gives a duration of 0 rather than a huge value. For example, without recordConnect,
        // connectEndTime equals startTime and dnsTime ends up 0.
        startTime = System.currentTimeMillis();
        connectEndTime = startTime;
        sendStartTime = startTime;
        responseCodeTime = startTime;
        recvStartTime = startTime;
        recvEndTime = startTime;
        // Falls back to startTime when there is no request, which makes oneWayTime_ANet equal
        // oneWayTime_AEngine.
        requestStartTime = requestConfig.getRequest() == null ? startTime : requestConfig.getRequest().reqStartTime;
    }

    /**
     * 连接时间
     */
    public void recordConnect() {
        connectEndTime = System.currentTimeMillis();
    }

    /**
     * 开始发送时间，包括头和body
     */
    public void recordSend() {
        sendStartTime = System.currentTimeMillis();
        // onConnected sets the same flag, so either a send or a finished connection marks the
        // request as having started sending.
        sendStarted = true;
    }

    /**
     * 发送包结束时间
     */
    public void recordSendEnd() {
        sendEndTime = System.currentTimeMillis();
        // Example: sendStartTime 1000 and sendEndTime 1040 give postBodyTime 40. For spdy,
        // onStatisticsReceived later overwrites this with its own value.
        statisticData.postBodyTime = sendEndTime - sendStartTime;
    }

    public boolean isTraceEnabled() {
        return TraceUtils.needTrace(traceRecord);
    }

    /**
     * 记录tracelog请求信息 httpConnection
     */
    public void traceHttpRequest(final HttpURLConnection urlConnection, RequestConfig requestConfig) {
        if (TraceUtils.needTrace(traceRecord)) {
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d("TRACE", seqNo, "HTTP onTraceRequest ---url=" + urlConnection.getURL());
            }
            try {
                // Only hosts that TraceConfig lists as bypass hosts are traced in detail; for any
                // other host the record is only marked as not matching and nothing else is
                // captured.
                String originalHost = requestConfig.getHost2();
                // 判断url是否匹配
                if (!TraceConfig.getInstance().isBypassHost(originalHost)) {
                    traceRecord.isMatchHost = false;
                } else {
                    traceRecord.url = urlConnection.getURL().toString();
                    Map<String, List<String>> requestHeaders = new HashMap<>();
                    // Each header's value list is copied into a new list, so the trace keeps its
                    // own lists rather than the connection's. A header with a null list keeps a
                    // null entry.
                    for (Map.Entry<String, List<String>> entry : urlConnection.getRequestProperties().entrySet()) {
                        List<String> values = null;
                        if (entry.getValue() != null) {
                            values = new ArrayList<String>(entry.getValue());
                        }
                        requestHeaders.put(entry.getKey(), values);
                    }
                    // These pseudo-headers go into the same map as the real ones, so a real header
                    // with the same name is replaced.
                    requestHeaders.put("protocol",toList(requestConfig.resolveConnType().toString()));
                    requestHeaders.put("isSSL",toList(String.valueOf(requestConfig.isHttps())));
                    requestHeaders.put("ip",toList(requestConfig.getIp()));
                    requestHeaders.put("port",toList(requestConfig.getPortString()));
                    requestHeaders.put("proxy",toList(NetworkStatusHelper.getProxy()));

                    traceRecord.requestHeaders = requestHeaders;
                }
            } catch (Throwable e) {
                TBSdkLog.e("ANet.Statistics", seqNo, "[onTraceRequest] ---" + e.toString());
            }
        }
    }

    /**
     * Wraps one value in a one-element list, turning null into an empty string so the
     * pseudo-headers always hold exactly one entry.
     */
    private ArrayList<String> toList(String s){
        ArrayList<String> valueList=new ArrayList<>();
        if (s==null){
            valueList.add("");
        }else{
            valueList.add(s);
        }
        return valueList;
    }

    public void traceRequest(RequestConfig requestConfig) {
        // Passing null ip and port makes traceRequestWithAddress use the values from
        // requestConfig.
        traceRequestWithAddress(requestConfig, null, null);
    }

    /**
     * 记录tracelog的request信息 spdy、networkFetcher
     */
    public void traceRequestWithAddress(RequestConfig requestConfig, String ip, String port) {
        if (TraceUtils.needTrace(traceRecord)) {
            if (requestConfig != null) {
                TBSdkLog.d("TRACE", seqNo, "[onTraceRequest]---url=" + requestConfig.getOriginalUrl());
                try {
                    // 判断url是否匹配
                    String originalHost = requestConfig.getHost2();
                    if (!TraceConfig.getInstance().isBypassHost(originalHost)) {
                        traceRecord.isMatchHost = false;
                    } else {
                        // Throws on a null original URL; the catch below logs it and leaves the
                        // record without request data.
                        traceRecord.url = requestConfig.getOriginalUrl().toString();
                        Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
                        List<Header> headers = requestConfig.getRequestHeaders();
                        if (headers != null) {
                            for (Header header : headers) {
                                // Each Header becomes a one-value list, so if two headers share a
                                // name, only the last one survives in the map.
                                List<String> values = new ArrayList<String>();
                                values.add(header.getValue());
                                requestHeaders.put(header.getName(), values);
                            }
                        }
                        requestHeaders.put("protocol",toList(requestConfig.resolveConnType().toString()));
                        requestHeaders.put("isSSL",toList(String.valueOf(requestConfig.isHttps())));
                        // An explicit ip or port from the caller wins; null means the address
                        // stored in requestConfig.
                        requestHeaders.put("ip",toList(ip == null ? requestConfig.getIp() : ip));
                        requestHeaders.put("port",toList(port == null ? requestConfig.getPortString() : port));
                        requestHeaders.put("proxy",toList(NetworkStatusHelper.getProxy()));
                        traceRecord.requestHeaders = requestHeaders;
                        byte[] body = requestConfig.getRequestBody();
                        if (body != null && body.length > 0) {
                            // The body is copied so the trace keeps its own bytes. A null or empty
                            // body leaves any earlier requestBody in place.
                            byte[] requestBody = new byte[body.length];
                            System.arraycopy(body, 0, requestBody, 0, body.length);
                            traceRecord.requestBody = requestBody;
                        }
                    }
                } catch (Throwable e) {
                    TBSdkLog.e("ANet.Statistics", seqNo, "[onTraceRequest] ---" + e.toString());
                }
            }
        }
    }

    public void traceRequestBody(byte[] requestBody) {
        if (TraceUtils.needTrace(traceRecord)) {
            // Stores the caller's array as it is, without copying, unlike the body copies made
            // elsewhere in this class.
            traceRecord.requestBody = requestBody;
        }
    }

    public void traceResponse(int statusCode, Map<String, List<String>> headers) {
        if (TraceUtils.needTrace(traceRecord)) {
            try {
                // The status code is recorded even when there are no headers; responseHeaders is
                // only replaced when the map is non-empty.
                traceRecord.statusCode = statusCode;
                if (headers != null && !headers.isEmpty()) {
                    Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
                    for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                        List<String> values = null;
                        if (entry.getValue() != null) {
                            values = new ArrayList<String>();
                            for (String s : entry.getValue()) {
                                values.add(s);
                            }
                        }
                        responseHeaders.put(entry.getKey(), values);
                    }
                    traceRecord.responseHeaders = responseHeaders;
                }
            } catch (Throwable e) {
                TBSdkLog.e("ANet.Statistics", seqNo, "[onTraceResponse] ---" + e.toString());
            }
        }
    }

    public void traceResponseBody(byte[] dataBytes) {
        if (TraceUtils.needTrace(traceRecord) && dataBytes != null) {
            try {
                // An empty array is ignored, so an empty response body leaves responseBody unset
                // rather than zero-length.
                if (dataBytes.length > 0) {
                    byte[] body = new byte[dataBytes.length];
                    System.arraycopy(dataBytes, 0, body, 0, dataBytes.length);
                    traceRecord.responseBody = body;
                }
            } catch (Throwable e) {
                TBSdkLog.e("ANet.Statistics", seqNo, "[onTraceResponseBody]" + "trace clone ResponseBody error." + "---" + e.toString());
            }
        }
    }

    public void finishTrace() {
        if (TraceUtils.needTrace(traceRecord)) {
            TraceUtils.logRecord(traceRecord);
        }
    }

    /**
     * 开启trace流
     */
    public ByteArrayOutputStream createTraceStream() {
        // Returns null when not tracing; traceResponseData and concludeTraceResponse do nothing on
        // null, so callers can pass this result along without checking it.
        ByteArrayOutputStream bos = null;
        if (TraceUtils.needTrace(traceRecord)) {
            bos = new ByteArrayOutputStream();
        }
        return bos;
    }

    /**
     * 将bos的打印传递给record，表示response结束
     */
    public void concludeTraceResponse(ByteArrayOutputStream bos) {
        if (bos != null) {
            try {
                // Flush comes before toByteArray so buffered bytes reach the record. The stream is
                // closed in finally, and finishTrace runs even when the flush or copy failed.
                bos.flush();
                traceResponseBody(bos.toByteArray());
            } catch (Exception e) {
                TBSdkLog.e("ANet.Statistics", seqNo, "[concludeTraceResponse] flush traceStream error " + "---" + e.toString());
            } finally {
                try {
                    bos.close();
                } catch (Exception ex) {
                    TBSdkLog.e("ANet.Statistics", seqNo, "[concludeTraceResponse] close traceStream error " + "---" + ex.toString());
                }
            }
            finishTrace();
        }
    }


    /**
     * 添加数据块到trace流中
     *
     * @param bos    trace流
     * @param buffer 要添加的数据
     * @param length 数据长度
     */
    public void traceResponseData(ByteArrayOutputStream bos, byte[] buffer, int length) {
        if (bos != null) {
            try {
                // Writes the first length bytes of buffer. A failed write is only logged, so the
                // traced body may be partial.
                bos.write(buffer, 0, length);
            } catch (Exception e) {
                // can't write
                TBSdkLog.w("ANet.Statistics", seqNo, "[traceResponseData]trace response data error " + "---" + e.toString());
            }
        }
    }


    /**
     * 收到响应码时的回调
     */
    public void onResponseCode(int responseCode, Map<String, List<String>> headers) {
        responseReceived = true;
        responseCodeTime = System.currentTimeMillis();
        if (headers != null) {
            // The server's own processing time is read from the first "s-rt" value. A missing,
            // blank or non-numeric value leaves serverRT unchanged.
            List<String> sRTList = headers.get("s-rt");
            if (sRTList != null && !sRTList.isEmpty()) {
                String sRT = sRTList.get(0);
                if (!StringUtils.isBlank(sRT)) {
                    try {
                        statisticData.serverRT = Long.parseLong(sRT);
                    } catch (NumberFormatException e) {
                       TBSdkLog.e("ANet.Statistics",seqNo, "[onResponseCode]get serverRT error.", e);
                    }
                }
            }
        }
        // Example: sendStartTime 1000, response code at 1250 and s-rt 50 give rtt 200, so the
        // server's own time is left out of network time.
        statisticData.rtt = responseCodeTime - sendStartTime - statisticData.serverRT;//rtt定义为收到响应码的时间
        statisticData.netTime = statisticData.rtt;
    }

    public void recordFirstData() {
        recvStartTime = System.currentTimeMillis();
        // Measured from startTime. For spdy, onStatisticsReceived may re-measure it from the
        // native request start.
        statisticData.firstDataTime = recvStartTime - startTime;
    }

    /**
     * 每当收到数据时调用。
     *
     * @param recDataSize 累计接收到的数据大小
     */
    public void onDataReceived(long recDataSize) {
        // Starts timing if recordStart was skipped, so the durations below are not measured from
        // zero.
        if (startTime == 0) {
            recordStart();
        }
        recvEndTime = System.currentTimeMillis();
        // Only HTTP reads the written byte count here; for other connection types sendSize comes
        // from onStatisticsReceived.
        if (ConnTypeEnum.HTTP == requestConfig.resolveConnType()) {
            statisticData.sendSize = requestConfig.getWrittenBytes();
        }
        // recDataSize is already a running total, so it replaces totalSize instead of being added
        // to it.
        statisticData.totalSize = recDataSize;//总接收
        statisticData.recDataTime = recvEndTime - recvStartTime;
        statisticData.receiveDataTime = statisticData.recDataTime;
        // Integer bytes per millisecond: 50000 bytes over 200 ms gives 250. When no time has
        // passed, the byte count itself is used so there is no division by zero.
        statisticData.dataSpeed = statisticData.recDataTime > 0 ? (statisticData.totalSize) / statisticData.recDataTime : statisticData.totalSize;
        // 记录流量。
        commitTraffic();
    }

    /**
     * 网络连接请求结束,成功或失败，都会调用
     *
     * @param event      结束事件
     * @param upLoadFlag 是否上传该stat对象
     */
    public void onFinish(DefaultFinishEvent event, boolean upLoadFlag) {
        if (startTime == 0) {
            recordStart();
        }
        // The end of receiving is stamped at finish, so oneWayTime covers the whole request even
        // if no data arrived.
        recvEndTime = System.currentTimeMillis();
        if (event != null) {
            statisticData.resultCode = event.getHttpCode();
            // A positive HTTP code counts as success; zero or a negative code is a failure. With a
            // null event the earlier success flag is kept.
            if (statisticData.resultCode > 0) {
                statisticData.isRequestSuccess = true;
            } else {
                statisticData.isRequestSuccess = false;
            }
        }
        // Runs before NetworkStat.put so the durations derived in commitStats are already in the
        // data being stored.
        commitStats(upLoadFlag);
        // 上报网络状况统计
        if (!StrategyUtils.isExcludedHost(requestConfig.getHost2())) {
            // Keyed by the full original URL; a null original URL throws here after the stats have
            // already been committed.
            NetworkStat.getInstance().put(requestConfig.getOriginalUrl().toString(), getStatisticData());
        }
    }


    private void registerNetworkStatsMonitor() {
        statsLock.lock();
        try {
            // Checked again under the lock because several threads may pass the unlocked check in
            // commitNetworkStats at the same time.
            if (!networkStatsRegistered) {
                TBSdkLog.i("ANet.Statistics", seqNo, "[registerNetworkStatsAppMonitor]register NetworkStats AppMonitor executed.");
                // 创建多维度对象
                DimensionSet dimensionSet = DimensionSet.a();
                dimensionSet.a("host");
                dimensionSet.a("ip");
                dimensionSet.a("port");
                dimensionSet.a("isSSL");
                dimensionSet.a("isProxy");
                dimensionSet.a("proxyType");
                dimensionSet.a("isDNS");
                dimensionSet.a("protocolType");
                dimensionSet.a("retryTimes");
                dimensionSet.a("isDemote");
                dimensionSet.a("isCreateConn");
                dimensionSet.a("netType");
                dimensionSet.a("bizId");
                // 创建度量对象
                MeasureSet measureSet = MeasureSet.a();
                measureSet.a(new Measure("oneWayTime", 0d, 0d, 60000d));
                measureSet.a("firstDataTime");
                measureSet.a("sendBeforeTime");
                measureSet.a("sendDataTime");
                measureSet.a("sendDataSize");
                measureSet.a("recDataTime");
                measureSet.a("serverRT");
                measureSet.a("tcpLinkDate");
                measureSet.a("recDataSize");
                AppMonitor.a("networkPrefer", "network", measureSet, dimensionSet); // 注册
            }
        } catch (Throwable e) {
            TBSdkLog.e("ANet.Statistics", seqNo, "[registerNetworkStatsAppMonitor] register NetworkStats appmonitor error ---" + e.toString());
        } finally {
            // The flag is set in finally, so even an attempt that throws counts as done and is not
            // repeated.
            networkStatsRegistered = true;
            statsLock.unlock();
        }
    }

    /**
     * Static because commitNetworkException is static and is also called from code with no
     * Statistics instance.
     */
    private static void registerNetworkExceptionMonitor() {
        exceptionLock.lock();
        try {
            if (!networkExceptionRegistered) {
                TBSdkLog.i("ANet.Statistics", "[registerNetworkExceptionAppMonitor]register NetworkException AppMonitor executed.");
                // 创建多维度对象
                DimensionSet dimensionSet = DimensionSet.a();
                dimensionSet.a("resultCode");
                dimensionSet.a("exceptionType");
                dimensionSet.a("host");
                dimensionSet.a("errorMsg");
                dimensionSet.a("exceptionStack");
                dimensionSet.a("url");
                dimensionSet.a("ip");
                dimensionSet.a("port");
                dimensionSet.a("isSSL");
                dimensionSet.a("isProxy");
                dimensionSet.a("proxyType");
                dimensionSet.a("netType");
                dimensionSet.a("isDNS");
                dimensionSet.a("protocolType");
                dimensionSet.a("dns");
                dimensionSet.a("localIp");
                dimensionSet.a("bizId");
                AppMonitor.a("networkPrefer", "NetworkError", null, dimensionSet); // 注册
            }
        } catch (Throwable e) {
            TBSdkLog.e("ANet.Statistics", "[registerNetworkExceptionAppMonitor] register NetworkException appmonitor error ---" + e.toString());
        } finally {
            networkExceptionRegistered = true;
            exceptionLock.unlock();
        }
    }


    public static void commitNetworkException(Map<String, String> data) {
        // Unlocked fast path; registerNetworkExceptionMonitor checks the flag again under its
        // lock.
        if (!networkExceptionRegistered) {
            registerNetworkExceptionMonitor();
        }
        try {
            // A null or empty map is dropped without any report.
            if (data != null && !data.isEmpty()) {
                DimensionValueSet dValueSet = DimensionValueSet.a();
                dValueSet.a(data);
                AppMonitor.d.a("networkPrefer", "NetworkError", dValueSet, null);
            }
        } catch (Throwable e) {
            TBSdkLog.e("ANet.Statistics", "[commitNetworkException] commit NetworkException appmonitor error ---" + e.toString());
        }
    }


    private void commitNetworkStats(ApiInfo apiInfo) {
        if (!networkStatsRegistered) {
            registerNetworkStatsMonitor();
        }
        try {
            // A null request makes the getProxyType call below throw; the catch logs it and
            // nothing is reported for this request.
            ParcelableRequest request = requestConfig.getRequest();
            Map<String, String> data = new HashMap<>();
            data.put("host", statisticData.host);
            data.put("ip", apiInfo.host);//上报domain
            data.put("port", apiInfo.port);
            data.put("isSSL", statisticData.isSSL ? "1" : "0");
            data.put("isIPProxy", !StringUtils.isBlank(request.getProxyType()) ? "1" : "0");
            data.put("proxyType", request.getProxyType());
            data.put("isDNS", requestConfig.getDnsInfo() != null ? "1" : "0");
            data.put("protocolType", requestConfig.getConnTypeName());
            // A degraded request counts one extra try: retryTimes 1 with degrade reports "2".
            data.put("retryTimes", String.valueOf(request.getIsRequestDegrade() ? requestConfig.getRetryTimes() + 1 : requestConfig.getRetryTimes()));
            data.put("isDemote", request.getIsHostDegrade() ? "1" : "0");
            // tcpLinkDate is only set by onConnected, so "1" means this request opened its own
            // connection.
            data.put("isCreateConn", statisticData.tcpLinkDate > 0 ? "1" : "0");
            data.put("netType", request.getNetType());
            data.put("bizId", String.valueOf(requestConfig.getBizId()));

            DimensionValueSet dValueSet = DimensionValueSet.a();
            dValueSet.a(data);
            MeasureValueSet measureValueSet = MeasureValueSet.a();
            // The engine-side one-way time computed in commitStats, measured from startTime rather
            // than from the request's own start time.
            measureValueSet.a("oneWayTime", statisticData.oneWayTime_AEngine);
            measureValueSet.a("firstDataTime", statisticData.firstDataTime);
            measureValueSet.a("sendBeforeTime", statisticData.spdyWaitTime);
            measureValueSet.a("sendDataTime", statisticData.postBodyTime);
            measureValueSet.a("sendDataSize", statisticData.sendSize);
            measureValueSet.a("recDataTime", statisticData.recDataTime);
            measureValueSet.a("recDataSize", statisticData.totalSize);
            measureValueSet.a("serverRT", statisticData.serverRT);
            measureValueSet.a("tcpLinkDate", statisticData.tcpLinkDate);
            AppMonitor.d.a("networkPrefer", "network", dValueSet, measureValueSet);
        } catch (Throwable e) {
            TBSdkLog.e("ANet.Statistics", "[commitNetworkStats] commit NetworkStats appmonitor error ---" + e.toString());
        }
    }

    private void commitStats(boolean upLoadFlag) {

        // Example: startTime 1000 and connectEndTime 1030 give 30. If connectEndTime is not after
        // startTime, the value is 0 rather than negative.
        statisticData.dnsTime = (int) (connectEndTime > startTime ? (connectEndTime - startTime) : 0);
        statisticData.tcpConnTime = statisticData.tcpLinkDate;
        // Example: requestStartTime 900, startTime 1000 and recvEndTime 1500 give ANet 600 and
        // AEngine 500; the difference is the time spent before this object started timing.
        statisticData.oneWayTime_ANet = recvEndTime - requestStartTime;
        statisticData.oneWayTime_AEngine = recvEndTime - startTime;

        ApiInfo apiInfo = ApiInfo.fromRequestConfig(requestConfig);
        statisticData.ip_port = apiInfo.authority;
        statisticData.api_v = apiInfo.getApiKey();

        // With upLoadFlag false the derived fields are still filled in for NetworkStat, but
        // nothing is sent to AppMonitor.
        if (upLoadFlag) {
            if (statisticData.isRequestSuccess) {
                commitNetworkStats(apiInfo);
            } else {
                ParcelableRequest request = requestConfig.getRequest();
                String originalUrl = requestConfig.getOriginalUrl().toString();
                String tmpURL;
                // url中含有"??"时整体编码，否则只取authority和path
                if (originalUrl.contains("??")) {
                    tmpURL = URLEncoder.encode(originalUrl);
                } else {
                    tmpURL = requestConfig.getOriginalUrl().getAuthority() + requestConfig.getOriginalUrl().getPath();
                }

                Map<String, String> data = new HashMap<>();
                data.put("resultCode", String.valueOf(statisticData.resultCode));
                // "rt" marks a request that finished with a failing result code; the timeout and
                // exception callbacks below use "nw".
                data.put("exceptionType", "rt");
                data.put("host", statisticData.host);
                data.put("errorMsg", "request fail");
                data.put("url", tmpURL);
                data.put("ip", apiInfo.host);
                data.put("port", apiInfo.port);
                data.put("isSSL", statisticData.isSSL ? "1" : "0");
                data.put("isProxy", !StringUtils.isBlank(request.getProxyType()) ? "1" : "0");
                data.put("proxyType", request.getProxyType());
                data.put("netType", request.getNetType());
                data.put("isDNS", requestConfig.getDnsInfo() != null ? "1" : "0");
                data.put("protocolType", requestConfig.getConnTypeName());
                commitNetworkException(data);
            }
        }
    }

    public void onSocketTimeout(final URL url) {
        try {
            // The report is built on an AsyncTask background thread, so the local IP and DNS
            // lookups do not block the caller. Errors inside the task are logged, and a failure to
            // start it is printed.
            AsyncTask task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        if (statisticData != null) {
                            // timeoutType collects a history of tags, one appended per event, such
                            // as "|socket" followed by "|timeout:…".
                            statisticData.timeoutType = statisticData.timeoutType + "|socket";
                        }
                        // getExceptionArgs may return null, in which case nothing is reported.
                        Map<String, String> data = StatisticsUtil.getExceptionArgs("HTTP Socket Timeout", null, requestConfig);
                        if (data != null) {
                            String host = (url == null) ? "" : url.getHost();
                            data.put("url", (url == null) ? "" : url.toString());
                            data.put("localIp", StatisticsUtil.getLocalIp(host));
                            data.put("dns", StatisticsUtil.getDns().toString());
                            data.put("host", host);
                            // The result code this method reports for every socket timeout,
                            // whatever code the request itself ended with.
                            data.put("resultCode", String.valueOf(-204));
                            data.put("exceptionType", "nw");
                            commitNetworkException(data);
                            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                                TBSdkLog.d("ANet.Statistics", seqNo, "[onSocketTimeout] commit Network Exception args=" + data);
                            }
                        }
                    } catch (Exception e) {
                        TBSdkLog.w("ANet.Statistics", "[onSocketTimeout] commit Network Exception error.", e);
                    }
                    return null;
                }
            };
            task.execute();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onConnectTimeout(final URL url) {
        try {
            AsyncTask task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        if (statisticData != null) {
                            statisticData.timeoutType = statisticData.timeoutType + "|connect";
                        }
                        Map<String, String> data = StatisticsUtil.getExceptionArgs("HTTP Connect Timeout", null, requestConfig);
                        if (data != null) {
                            String host = (url == null) ? "" : url.getHost();
                            data.put("url", (url == null) ? "" : url.toString());
                            data.put("localIp", StatisticsUtil.getLocalIp(host));
                            data.put("dns", StatisticsUtil.getDns().toString());
                            // The result code this method reports for connect timeouts; unlike the
                            // socket case, no host entry is added to the data here.
                            data.put("resultCode", String.valueOf(-203));
                            data.put("exceptionType", "nw");
                            commitNetworkException(data);
                            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                                TBSdkLog.d("ANet.Statistics", seqNo, "[onConnectTimeout] commit Network Exception args=" + data);
                            }
                        }
                    } catch (Exception e) {
                        TBSdkLog.w("ANet.Statistics", "[onConnectTimeout] commit Network Exception error.", e);
                    }
                    return null;
                }
            };
            task.execute();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onException(final int errorCode, final String msg, final Throwable throwable) {
        try {
            AsyncTask task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Map<String, String> data = StatisticsUtil.getExceptionArgs(msg, throwable, requestConfig);
                        if (data != null) {
                            String host = requestConfig.getHost2();
                            data.put("url", (requestConfig.getOriginalUrl() == null) ? "" : requestConfig.getOriginalUrl().toString());
                            data.put("localIp", StatisticsUtil.getLocalIp(host));
                            data.put("dns", StatisticsUtil.getDns().toString());
                            data.put("host", host);
                            // An errorCode of 0 falls back to the resultCode stored by onFinish,
                            // so the value depends on whether onFinish ran first.
                            data.put("resultCode", ((errorCode == 0) ? statisticData.resultCode : errorCode) + "");
                            data.put("exceptionType", "nw");
                            commitNetworkException(data);
                            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                                TBSdkLog.d("ANet.Statistics", seqNo, "[onException] commit Network Exception args=" + data);
                            }
                        }
                    } catch (Exception e) {
                        TBSdkLog.w("ANet.Statistics", "[onException] commit Network Exception error.", e);
                    }
                    return null;
                }
            };
            task.execute();
        } catch (Throwable t) {
            TBSdkLog.w("ANet.Statistics", "[onException] commit Network Exception error.", t);
        }
    }

    public boolean tryDegrade() {
        boolean success = false;
        //判断是否支持http异常降级
        if (DegradeHelper.isDegradable(requestConfig.getOriginalUrl())) {
            try {
                // Failing to record the error host is ignored, and the method still returns true.
                SpdyErrorCache.addErrorHost(requestConfig.getHost2());
            } catch (Exception e) {
                // ignore
            }
            success = true;
        }
        return success;
    }

    public void onConnected(long tcpTime) {
        // A positive tcpTime later makes isCreateConn report "1".
        statisticData.tcpLinkDate = tcpTime;
        sendStarted = true;
    }

    public void onStatisticsReceived(SuperviseData data) {

        if (data != null) {
            sendEndTime = data.sendEnd;
            spdySendStartTime = data.sendStart;
            // If the native layer reports a zero or negative send time, both are set to
            // sendStartTime, which makes spdyWaitTime and postBodyTime both 0.
            if (sendEndTime <= 0 || spdySendStartTime <= 0) {//防止返回时间为0
                sendEndTime = sendStartTime;
                spdySendStartTime = sendStartTime;
            }
            // Example: sendStartTime 1000, spdy send start 1020 and send end 1060 give
            // spdyWaitTime 20 and postBodyTime 40.
            statisticData.spdyWaitTime = spdySendStartTime - sendStartTime;
            statisticData.postBodyTime = sendEndTime > spdySendStartTime ? (sendEndTime - spdySendStartTime) : 0;
            // Example: responseEnd 1300 minus spdy send start 1020 gives 280; with serverRT 50 the
            // final rtt is 230.
            statisticData.rtt = data.responseEnd - spdySendStartTime;
            if (statisticData.rtt <= 0) {//防止返回时间为0
                // When the native response end is unusable, rtt falls back to the local receive
                // end, stamping it now if it was never set.
                if (recvEndTime == 0) {
                    recvEndTime = System.currentTimeMillis();
                }
                statisticData.rtt = recvEndTime - sendStartTime;
            }
            statisticData.rtt = statisticData.rtt - statisticData.serverRT;
            statisticData.netTime = statisticData.rtt;
            // Uses the native request start only when it is not before startTime; otherwise the
            // local startTime is used so the value does not grow.
            statisticData.firstDataTime = data.requestStart >= startTime ? (recvStartTime - data.requestStart)
                    : (recvStartTime - startTime);
            statisticData.responseBodySize = data.recvBodySize;
            statisticData.oneWayTime_Jni = (data.responseEnd - data.requestStart);
            // For spdy, the bytes sent are the body size plus the compress size from the native
            // layer, replacing any earlier sendSize.
            statisticData.sendSize = data.bodySize + data.compressSize;


        } else {
            TBSdkLog.i("ANet.Statistics", seqNo, "[onStaticsDataReceived]底层统计数据为空");
        }

    }

    public StatisticData getStatisticData() {
        return statisticData;
    }

    public String getSeqNo() {
        return seqNo;
    }

    /**
     * Splits the original URL into the parts used as report dimensions; every field defaults to an
     * empty string, so a null URL gives all-empty values.
     */
    static class ApiInfo {
        public String authority = "";
        public String host = "";
        public String port = "";
        public String path = "";
        public String apiName = "";
        public String apiVersion = "";

        public static ApiInfo fromRequestConfig(RequestConfig config) {
            ApiInfo apiInfo = new ApiInfo();
            URL url = config.getOriginalUrl();
            if (url != null) {
                apiInfo.authority = url.getAuthority();
                apiInfo.host = url.getHost();
                // A URL with no explicit port reports "80", whatever its scheme.
                if (url.getPort() > 0) {
                    apiInfo.port = String.valueOf(url.getPort());
                } else {
                    apiInfo.port = "80";
                }
                apiInfo.path = url.getPath();
                String reqHeader = config.getUserAgent();
                if (reqHeader != null) {
                    // API name and version are only taken for MTOPSDK user agents on /gw/ paths.
                    // Example: "/gw/mtop.a.b/1.0/" splits into "", "gw", "mtop.a.b", "1.0", so the
                    // name is "mtop.a.b" and the version is "1.0".
                    if (reqHeader.contains("MTOPSDK")) {
                        if (apiInfo.path.contains("/gw/")) {
                            String[] key = apiInfo.path.split("/");
                            if (key.length >= 4) {
                                apiInfo.apiName = key[2];
                                apiInfo.apiVersion = key[3];
                            }
                        }
                    }
                }
            }
            return apiInfo;
        }

        public String getApiKey() {
            // Joins apiName and apiVersion with StringUtils.concatStr2LowerCase; for URLs that are
            // not gateway calls both parts are empty.
            return StringUtils.concatStr2LowerCase(apiName, apiVersion);
        }
    }

    public void onStreamClosed(int errorCode) {
        // A zero error code is treated as a normal close and adds no tag.
        if (errorCode != 0 && statisticData != null) {
            statisticData.timeoutType = statisticData.timeoutType + "|streamClosed:" + errorCode;
        }
    }

    public void onSessionClosed(String tag) {
        if (statisticData != null) {
            // Appends the close reason to the same timeoutType history used by the timeout
            // callbacks.
            statisticData.timeoutType = statisticData.timeoutType + "|sessionClosed:" + tag;
        }
    }

    public void onTimeout(String timeoutOn) {
        if (statisticData != null) {
            statisticData.timeoutType = statisticData.timeoutType + "|timeout:" + timeoutOn;
        }
    }

    /**
     * Running total of bytes already passed to TrafficStatsManager by this request.
     */
    private long committedTraffic = 0;

    private  void commitTraffic(){
        // Traffic is what was sent plus everything received so far; only the part not yet counted
        // is added.
        long totalTraffic=statisticData.sendSize+statisticData.totalSize;
        // Example: with sendSize 200, totals of 1000 then 3000 received report 1200 on the first
        // call and 2000 on the second.
        long newTraffic=totalTraffic-committedTraffic;
        committedTraffic=totalTraffic;
        TrafficStatsManager.addTraffic(requestConfig.getBizId(),requestConfig.getBackground(),requestConfig.getHost2(),newTraffic);
        // Called after every addition, including when newTraffic is 0.
        TrafficStatsManager.onTrafficCounted();
    }
}
