/*
 * Wraps a ParcelableRequest into the per-attempt settings a network call needs. The constructor
 * picks a connection type from the protocol version, builds the final URL with encoded query and
 * trace parameters, and checks DNS data to decide whether to connect by IP. getConnectionUrl then
 * takes a connection strategy from that DNS data and rewrites the URL to the strategy's IP and
 * port, while getRequestHeaders adjusts Host, Cookie and User-Agent headers to match. Retry and
 * redirect counters start from the request's values and are written back to it by
 * writeBackStatistics, which also strips the trace parameters added earlier.
 */
package anetwork.channel.entity;

import android.os.RemoteException;

import anet.channel.entity.ConnType;
import anet.channel.strategy.IConnStrategy;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.ProtocolVersion;
import anetwork.channel.aidl.ParcelableBodyHandler;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.bytes.ByteArray;
import anetwork.channel.bytes.ByteArrayPool;
import anetwork.channel.cookie.CookieManager;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.ssl.ICertificationValidate;
import anetwork.channel.ssl.SslCertcbImpl;
import anetwork.channel.ssl.SslConfig;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.statist.Statistics;
import anetwork.channel.statist.StatisticsUtil;
import anetwork.channel.trace.TraceConfig;
import anetwork.channel.trace.TraceUtils;
import anetwork.channel.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SslCertcb;

public class RequestConfig {
    //协议版本
    public final static ProtocolVersion PROTOCOL_AUTO = new ProtocolVersion("HTTP", 1, 1);
    /**
     * HTTP 1.1 and the auto version are the same instance, so a null version defaults to HTTP in
     * getProtocolVersion and resolveConnType maps it to ConnTypeEnum.HTTP.
     */
    public final static ProtocolVersion PROTOCOL_HTTP_1_1 = PROTOCOL_AUTO;
    public final static ProtocolVersion PROTOCOL_SPDY_3 = new ProtocolVersion("SPDY", 3, 2);
    public final static ProtocolVersion PROTOCOL_ACCS = new ProtocolVersion("ACCS", 1, 1);
    public final static ProtocolVersion PROTOCOL_QUIC_12 = new ProtocolVersion("QUIC", 12, 12);

    private ParcelableRequest     request;
    private ProtocolVersion   protocolVersion;
    private ConnTypeEnum   connType;
    /**
     * The request URL with query parameters already appended; host and port are taken from it, and
     * getConnectionUrl keeps its scheme and path.
     */
    private URL url = null;
    private String host;          //http请求的host
    private int    port;          //http请求的 port
    private String ip;            //http请求的 ip
    private URL connectionUrl;    //http实际请求的URL
    private DnsMgr.DnsInfo dnsInfo = null;
    /**
     * Chosen by getConnectionUrl; on a retry it keeps the previous strategy when a new lookup
     * returns nothing.
     */
    private IConnStrategy  connStrategy = null;

    private int    retryTimes         = 0;  //已尝试的次数
    private int    maxRetryTimes      = 0;
    private int    redirectTimes      = 0;  //当前请求重定向次数
    private String userAgent;
    private boolean ipRequest  = false;     //是否是IP直连请求
    /**
     * Copied from the request in the constructor and only read back through getExceptionType.
     */
    private String exceptionType = null;
    /**
     * Number of body bytes copied by the last writeBody call, reset to 0 at its start and after a
     * failed writePostData.
     */
    private int    writtenBytes;
    private byte[] traceBody     = null; // 开启trace时保存的请求body副本
    /**
     * Keys of the trace parameters added to the request, so writeBackStatistics can remove exactly
     * those again.
     */
    private List<String> traceParamKeys = null;

    public RequestConfig(ParcelableRequest request, ProtocolVersion protocolVersion) {
        this.request = request;
        this.protocolVersion = protocolVersion;
        // The order matters: updateIpRequestFlag needs connType and the host set by initUrl, and
        // returns early for ACCS or a null host.
        this.connType = resolveConnType();
        initUrl();
        if (request != null) {
            // A DnsInfo carried by the request is reused, so updateIpRequestFlag does not run a
            // new DNS lookup for it.
            dnsInfo = request.getDnsInfo();
        }
        updateIpRequestFlag();
        if (request != null) {
            redirectTimes = request.getCurrentRedirectTimes();
            int reqRetryTime = request.getRetryTime();
            // The retry limit is clamped: a request value from 0 to 3 is kept, anything else, such
            // as -1 or 5, becomes 3.
            maxRetryTimes = (reqRetryTime >= 0 && reqRetryTime <= 3) ? reqRetryTime : 3;
            // Counters continue from the request's values, so a config rebuilt for the same
            // request keeps counting retries and redirects.
            retryTimes = request.getCurrentRetryTimes();
            exceptionType = request.getExceptionType();
        }
    }

    private int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public int getRedirectTimes() {
        return redirectTimes;
    }

    /**
     * 获得有效的连接超时毫秒数，连接超时如果不能大于20s,默认取值10s
     *
     * @return 超时毫秒数
     */
    public int getConnectTimeout() {
        // A missing request or a non-positive value gives 10000 ms, and 20000 or more is capped at
        // 20000, so 0 gives 10000 and 30000 gives 20000.
        int timeout = 0;
        if (request != null) {
            timeout = request.getConnectTimeout();
        }
        if (timeout <= 0) {
            timeout = 10000;
        }
        if (timeout >= 20000) {
            timeout = 20000;
        }
        return timeout;
    }

    /**
     * 获得有效的读取超时毫秒数，读取超时如果不能大于20s,默认取值12s
     *
     * @return 超时毫秒数
     */
    public int getReadTimeout() {
        // Same clamping as the connect timeout but with a 12000 ms default, so -1 gives 12000 and
        // 25000 gives 20000.
        int timeout = 0;
        if (request != null) {
            timeout = request.getReadTimeout();
        }
        if (timeout <= 0) {
            timeout = 12000;
        }
        if (timeout >= 20000) {
            timeout = 20000;
        }
        return timeout;
    }

    public int getBizId() {
        int bizId = 0;
        if (request != null) {
            bizId = request.getBizId();
        }
        return bizId;
    }

    public String getSeqNo() {
        String seqNo = null;
        if (request != null) {
            seqNo = request.getSeqNo();
        }
        return seqNo;
    }

    public int getBackground() {
        int rt = 0;
        if (request != null) {
            rt = request.getBackground();
        }
        return rt;
    }

    /**
     * With the limit at 3, retry counts 0, 1 and 2 allow another attempt and 3 stops;
     * incrementRetryTimes advances the count.
     */
    public boolean canRetry() {
        return getRetryTimes() < getMaxRetryTimes();
    }

    public String getUserAgent() {
        // The header value is cached on first lookup; if several User-Agent headers exist the last
        // one wins, and a null result is looked up again on the next call.
        if (userAgent == null && request != null && request.getHeaders() != null) {
            for (Header header : request.getHeaders()) {
                if (header.getName().equalsIgnoreCase("User-Agent")) {
                    userAgent = header.getValue();
                }
            }
        }
        return userAgent;
    }

    public String getAcceptEncoding() {
        return "gzip";
    }

    public String getCharset() {
        String charset = null;
        if (request != null) {
            charset = request.getCharset();
        }
        // The default charset also drives the URL encoding in buildQueryString.
        if (charset == null) {
            charset = "utf-8";
        }
        return charset;
    }

    public String getMethod() {
        String method = null;
        if (request != null) {
            method = request.getMethod();
        }
        // A null method becomes GET and any other is upper-cased, so post becomes POST.
        if (method == null) {
            method = "GET";
        } else {
            method = method.toUpperCase();
        }
        return method;
    }


    /**
     * Sets ipRequest to true only when DNS data exists and clears it only for a degraded request;
     * otherwise the flag is left as it was, which is why setUrl clears it before calling.
     */
    private void updateIpRequestFlag() {
        if (connType == ConnTypeEnum.ACCS || host == null) {
            return;
        }
        //request内指定降级，dns逻辑不再处理
        if (request != null && request.getIsRequestDegrade()) {
            ipRequest = false;
            return;
        }

        //未降级的情况下再根据dns结果决定
        if (dnsInfo == null) {
            // Looked up only when neither the request nor an earlier call supplied DNS data;
            // setUrl clears dnsInfo to force a lookup for the new URL.
            dnsInfo = DnsMgr.getDnsInfo(getOriginalUrl());
        }
        if (dnsInfo != null) {
            ipRequest = true;
        }
    }

    public DnsMgr.DnsInfo getDnsInfo() {
        return dnsInfo;
    }

    /**
     * Returns null when there is no DNS data, no strategy is found, the URL cannot be built, or a
     * non-SPDY connection is on a retry or degraded; in all but the first case ipRequest is
     * cleared.
     */
    public URL getConnectionUrl() {
        URL result = null;
        if (dnsInfo != null) {
            if (ConnTypeEnum.SPDY == connType) { //spdy连接走ip直连

                if (!isHttps()) {
                    //http请求,走spdy协议
                    if (retryTimes == 0) {
                        connStrategy = dnsInfo.getStrategy(ConnType.SPDY);
                    } else {
                        //重试时仅在取到新策略时才替换
                        IConnStrategy tmpConnStrategy = dnsInfo.getStrategy(ConnType.SPDY);
                        if (tmpConnStrategy != null) {
                            connStrategy = tmpConnStrategy;
                        }
                    }
                } else {
                    //https请求，走spdy协议
                    if (retryTimes == 0) {
                        connStrategy = dnsInfo.getHttpsStrategy();
                    } else {
                        //重试时仅在取到新策略时才替换
                        IConnStrategy tmpConnStrategy = dnsInfo.getHttpsStrategy();
                        if (tmpConnStrategy != null) {
                            connStrategy = tmpConnStrategy;
                        }
                    }
                }
            } else { //http请求
                // Non-SPDY connections use an IP only on the first, non-degraded attempt.
                if (retryTimes > 0 || request.getIsRequestDegrade()) {
                    ipRequest = false;
                    return null;
                }

                if (!isHttps()) { //http请求
                    connStrategy = dnsInfo.getStrategy(ConnType.HTTP);
                } else { //是https默认使用https:ip协议
                    connStrategy = dnsInfo.getStrategy(ConnType.HTTPS);
                }
            }

            if (connStrategy != null) {
                ip = connStrategy.getIp();
                connectionUrl = null;
                try {
                    // The scheme and the path with its query are kept while the host and port come
                    // from the strategy, so a path /x?y=1 stays /x?y=1 on the strategy's IP and
                    // port.
                    connectionUrl = new URL(url.getProtocol(), connStrategy.getIp(), connStrategy.getPort(), url.getFile());
                } catch (MalformedURLException e) {
                    TBSdkLog.w("ANet.RequestConfig", "gen newUrl error.", e);
                    ipRequest = false;
                    connectionUrl = null;
                }
                result = connectionUrl;
            } else {
                ipRequest = false;
            }
        }
        return result;
    }

    public IConnStrategy getConnStrategy() {
        return this.connStrategy;
    }

    public URL getOriginalUrl() {
        return url;
    }

    /**
     * set request url
     *
     * @param url
     */
    public void setUrl(URL url) {
        // Host, port, DNS data and the IP flag are recomputed for the new URL; a null URL is
        // stored but leaves host, port and the flag unchanged.
        this.url = url;
        if (this.url != null) {
            setHost(this.url.getHost());
            setPort(this.url.getPort());
            this.ipRequest = false;
            dnsInfo = null;
            updateIpRequestFlag();
        }
    }

    /**
     * Trace parameters are added to the request's params before the query string is built so they
     * end up in the URL; if the URL constructor throws, url stays null and host and port stay
     * unset.
     */
    private void initUrl() {
        URL originUrl = null;

        if (request != null) {
            originUrl = request.getURL();
        }

        if (originUrl != null) {
            addTraceParams(originUrl.getHost());
            String urlStr = originUrl.toString();
            String queryUrl = buildQueryString(request);
            try {
                if (StringUtils.isNotBlank(queryUrl)) {
                    StringBuilder sb = new StringBuilder(urlStr.length() + queryUrl.length() + 2);
                    sb.append(urlStr);
                    // No '?' in the URL adds '?', and an existing query not ending in '&' adds
                    // '&', so both ?a=1 and ?a=1& with param b=2 become ?a=1&b=2.
                    if (urlStr.indexOf("?") == -1) {
                        sb.append('?');
                    } else {
                        char lastChar = urlStr.charAt(urlStr.length() - 1);
                        if ('&' != lastChar) {
                            sb.append('&');
                        }
                    }
                    sb.append(queryUrl);
                    this.url = new URL(sb.toString());
                } else {
                    this.url = originUrl;
                }
            } catch (Exception e) {
                TBSdkLog.w("ANet.RequestConfig", "[initUrl] new URL error.", e);
            }
        }
        if (this.url != null) {
            setHost(this.url.getHost());
            setPort(this.url.getPort());
        }
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i("ANet.RequestConfig", getSeqNo(), "[initUrl]origUrl=" + this.url);
        }

    }

    /**
     * Each key and value is URL-encoded with getCharset; a param whose encoding throws, such as
     * one with a null key, is logged and skipped, so params k=v and "a b"=c give k=v&a+b=c.
     */
    private String buildQueryString(ParcelableRequest request) {
        if (request == null) {
            return "";
        }
        List<Param> params = request.getParams();
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(64);
        String charset = getCharset();
        for (int i = 0; i < params.size(); i++) {
            try {
                Param p = params.get(i);
                String encodedKey = URLEncoder.encode(p.getKey(), charset);
                String encodedValue = URLEncoder.encode(p.getValue(), charset);
                sb.append(encodedKey).append("=").append(encodedValue).append("&");
            } catch (Exception e) {
                TBSdkLog.w("ANet.RequestConfig", "getQueryStr URLEncoder error ", e);
            }
        }
        // 去掉末尾的'&'，所有参数都编码失败时为空
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public boolean isFollowRedirects() {
        boolean isFollowRedirects = false;
        if (request != null) {
            isFollowRedirects = request.getFollowRedirects();
        }
        return isFollowRedirects;
    }

    /**
     * Works on a new list, so removals here leave the request's own header list as it is; any
     * failure is reported as an exception statistic with result code -241 and the headers built so
     * far are returned.
     */
    public List<Header> getRequestHeaders() {
        List<Header> headerList = new ArrayList<Header>();
        synchronized (this) {
            if (request != null && request.getHeaders() != null) {
                headerList.addAll(request.getHeaders());
            }
        }

        String cookie = null;
        if (request.isCookieEnabled()) {
            // Cookies are looked up for the original URL, not the IP connection URL, so they match
            // the real host name.
            cookie = CookieManager.getCookie(url.toString());
        }
        getUserAgent();
        boolean hasUa = true;
        try {
            if (hasUa || ipRequest || null != cookie) {
                Iterator<Header> it = headerList.iterator();
                while (it.hasNext()) {
                    Header header = it.next();
                    if (header != null) {
                        String headerName = header.getName();
                        if ("host".equalsIgnoreCase(headerName) || ":host".equalsIgnoreCase(headerName)) {
                            it.remove();
                        } else if (cookie != null && "cookie".equalsIgnoreCase(headerName)) {
                            it.remove();
                        } else if ("User-Agent".equalsIgnoreCase(headerName) && connType == ConnTypeEnum.HTTP) {
                            it.remove();
                        }
                    }
                }

                // Host headers were removed above, so for IP connections the original host name is
                // put back, as :host for non-HTTP connections and as Host for HTTP, plus
                // X-Online-Host on a mobile cmwap APN.
                if (ipRequest) {
                    if (ConnTypeEnum.HTTP != connType) {//非http
                        headerList.add(new BasicHeader(":host", getOriginalUrl().getHost()));
                    } else {
                        headerList.add(new BasicHeader("Host", getOriginalUrl().getHost()));
                        if (NetworkStatusHelper.getStatus().isMobile() && NetworkStatusHelper.getApn().equals("cmwap")) {
                            headerList.add(new BasicHeader("X-Online-Host", getOriginalUrl().getHost()));
                        }
                    }
                }
                if (cookie != null) {
                    Header cookieHeader = new BasicHeader("Cookie", cookie);
                    headerList.add(cookieHeader);
                }
            }
        } catch (Throwable e) {
            Map<String, String> statMap = StatisticsUtil.buildExceptionArgs("HTTP get headers failed." , e, this);
            if (statMap != null) {
                statMap.put("resultCode", String.valueOf(-241));
                statMap.put("host", getHost2());
                statMap.put("exceptionType", "");
                Statistics.commitNetworkException(statMap);
            }
        }
        return headerList;
    }

    public void incrementRetryTimes() {
        retryTimes++;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public ParcelableRequest getRequest() {
        return this.request;
    }

    public ParcelableBodyHandler getBodyHandler() {
        return request != null ? request.getBodyHandler() : null;
    }

    /**
     * The protocol name is compared case-insensitively: HTTP maps to HTTP, SPDY to SPDY, and any
     * other name, such as ACCS or QUIC, to ACCS.
     */
    public ConnTypeEnum resolveConnType() {
        return "HTTP".equalsIgnoreCase(getProtocolVersion().getProtocol()) ? ConnTypeEnum.HTTP
                : ("SPDY".equalsIgnoreCase(getProtocolVersion().getProtocol()) ? ConnTypeEnum.SPDY : ConnTypeEnum.ACCS);
    }

    /**
     * Once getConnectionUrl has chosen a strategy its type name is reported; before that, HTTP is
     * split into HTTPS or HTTP by the URL scheme.
     */
    public String getConnTypeName() {
        if (connStrategy != null) {
            return connStrategy.getConnType().toString();
        }
        return connType == ConnTypeEnum.HTTP ? (isHttps() ? "HTTPS" : "HTTP") : connType.toString();
    }

    public ProtocolVersion getProtocolVersion() {
        if (protocolVersion == null) {
            protocolVersion = PROTOCOL_AUTO;
        }
        return protocolVersion;
    }

    public String getHost2() {
        return host;
    }

    private void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public String getPortString() {
        // URL.getPort returns -1 when the URL has no explicit port, which is reported as an empty
        // string.
        return (port == -1) ? "" : Integer.toString(port);
    }

    public int getPort() {
        return port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    /**
     * Collects the whole body in memory through writeBody; an error while writing is logged and
     * null is returned.
     */
    public byte[] getRequestBody() {
        byte[] requestByte = null;
        final ParcelableBodyHandler requestBody = getBodyHandler();
        if (requestBody != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                writeBody(requestBody, stream);
                try {
                    stream.flush();
                } catch (Throwable ignored) {

                }

                requestByte = stream.toByteArray();
            } catch (Exception e) {
                TBSdkLog.w("ANet.RequestConfig", "[getRequestBody_writeToStream] error", e);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {

                }
            }
        }
        return requestByte;
    }

    public byte[] getTraceBody() {
        return traceBody;
    }

    public void writePostData(OutputStream out) {
        if (out == null) {
            return;
        }
        final ParcelableBodyHandler requestBody = getBodyHandler();
        try {
            writeBody(requestBody, out);
        } catch (Exception e) {
            TBSdkLog.w("ANet.RequestConfig", "[postData_writeToStream() error", e);
            // Resetting the count means getWrittenBytes reports 0 for a body that failed partway.
            writtenBytes = 0;
        }
    }


    /**
     * Copies the body in chunks through a pooled 4096-byte buffer until the handler reports
     * completion, counting bytes; when tracing is enabled a second in-memory copy is kept as
     * traceBody.
     */
    private void writeBody(ParcelableBodyHandler bodyHandler, OutputStream out) throws RemoteException, IOException {
        writtenBytes = 0;
        if (bodyHandler == null || out == null) {
            return;
        }

        boolean isCompleted = bodyHandler.isCompleted();
        ByteArrayOutputStream cloneStream = null;
        if (TraceConfig.getInstance().isEnabled()) {
            cloneStream = new ByteArrayOutputStream();
        }

        ByteArray bytesArray = ByteArrayPool.getInstance().acquire(4096);
        try {
            while (!isCompleted) {
                int len = bodyHandler.read(bytesArray.getByteArray());
                // Only the first len bytes of the buffer hold data from this read, so just those
                // are written and counted.
                out.write(bytesArray.getByteArray(), 0, len);
                if (cloneStream != null) {
                    cloneStream.write(bytesArray.getByteArray(), 0, len);
                }
                writtenBytes += len;
                isCompleted = bodyHandler.isCompleted();
            }
        } finally {
            // Recycling in finally returns the pooled buffer even when a read or write throws.
            bytesArray.recycle();
        }
        if (cloneStream != null) {
            try {
                cloneStream.flush();
                traceBody = cloneStream.toByteArray();
            } catch (Throwable e) {
                TBSdkLog.e("ANet.RequestConfig", "[writeToStream] trace clone OutputStream error.---" + e.toString());
            } finally {
                try {
                    cloneStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public SslCertcb createSslCallback(ICertificationValidate sslValidate) {
        // A certificate callback is built only for an HTTPS URL with a request present; otherwise
        // null is returned.
        return request != null && isHttps() ? new SslCertcbImpl(SslConfig.getInstance().getConfig(NetworkSdkSetting.context), sslValidate) : null;
    }

    public boolean isHttps() {
        return URLUtils.isHttps(url.toString());
    }

    public long getWrittenBytes() {
        return writtenBytes;
    }

    public boolean isIpRequest() {
        return ipRequest;
    }

    public void setIpRequest(boolean isIpRequest) {
        this.ipRequest = isIpRequest;
    }

    /**
     * Copies the retry and redirect counters and the timeout type back into the request, so a
     * config built from it later resumes from them, and removes params whose keys match the added
     * trace keys so they are not appended twice.
     */
    public void writeBackStatistics(StatisticData sd) {
        if (request != null) {
            request.setCurrentRedirectTimes(redirectTimes);
            request.setCurrentRetryTimes(retryTimes);
            if (sd != null) {
                request.setExceptionType(sd.timeoutType);
            }
            try {
                List<Param> paramList = request.getParams();
                if (paramList != null && traceParamKeys != null) {
                    for (Iterator<Param> it = paramList.iterator(); it.hasNext(); ) {
                        Param p = it.next();
                        if (p != null && traceParamKeys.contains(p.getKey())) {
                            it.remove();
                        }
                    }
                }
            } catch (Exception e) {
                TBSdkLog.w("ANet.RequestConfig", "[writeBackStaticsState] remove eagleeye params error ---" + e);
            }
        }
    }

    public boolean canRedirect() {
        // Allows up to 10 redirects: counts 0 through 9 may redirect and 10 stops.
        return redirectTimes < 10;
    }

    public void incrementRedirectTimes() {
        redirectTimes++;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void updateRequestUrl(URL newUrl) {
        // The wrapped request is updated first, then setUrl recomputes host, port and DNS state
        // here, keeping both on the same URL.
        request.updateRequest(newUrl);
        setUrl(newUrl);
    }

    /**
     * For a traced host, each trace entry with a non-blank key and value is appended as a
     * parameter and its key stored in traceParamKeys; a null params list is replaced by a new one
     * set on the request, and errors are logged, not rethrown.
     */
    private void addTraceParams(String host) {
        try {
            if (TraceUtils.isHostTraced(host)) {
                Map<String, String> traceParams = TraceUtils.getEagleEyeParams();
                if (traceParams != null && !traceParams.isEmpty()) {
                    List<Param> paramList = request.getParams();
                    if (paramList == null) {
                        paramList = new ArrayList<Param>();
                    }
                    List<String> keys = new ArrayList<String>();
                    for (Map.Entry<String, String> entry : traceParams.entrySet()) {
                        if (StringUtils.isNotBlank(entry.getKey()) && StringUtils.isNotBlank(entry.getValue())) {
                            paramList.add(new StringParam(entry.getKey(), entry.getValue()));
                            keys.add(entry.getKey());
                        }
                    }
                    request.setParams(paramList);
                    traceParamKeys = keys;
                }
            }
        } catch (Throwable e) {
            TBSdkLog.e("ANet.RequestConfig", "[addColorParams] add color params error. ---" + e.toString());
        }
    }
}
