package mtopsdk.mtop.intf;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One gateway call, sent by HTTP to the gateway's base address (MtopSetting):
 * {base}gw/{api}/{version}/ with the request's JSON in the form field (POST) or query parameter
 * (GET) "data", and the session in headers x-sid, x-uid, x-ttid (plus x-appkey, x-app-ver,
 * x-biz-id, x-use-wua, x-json-type when set). The answer body is
 * {"api","v","ret":["CODE::message"],"data":{..}}. Successful answers that the gateway lets be
 * cached (a Cache-Control header with a max-age) are kept in memory, and a cache listener hears
 * the kept answer before the network one.
 */
public class MtopBuilder {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mtop-call");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Map<String, MtopResponse> CACHE = new LinkedHashMap<String, MtopResponse>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, MtopResponse> eldest) {
            return size() > 64;
        }
    };

    protected final Mtop mtop;
    protected final MtopRequest request;
    protected String ttid;
    protected MethodEnum method = MethodEnum.GET;
    protected boolean useWua;
    protected JsonTypeEnum jsonType;
    protected int bizId;
    protected String reqUserId;
    protected Object reqContext;
    protected int connectTimeout = 15000;
    protected int readTimeout = 15000;
    protected final Map<String, String> headers = new HashMap<String, String>();
    protected final List<MtopListener> listeners = new ArrayList<MtopListener>();

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder useWua() {
        this.useWua = true;
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder setReqUserId(String userId) {
        this.reqUserId = userId;
        return this;
    }

    public MtopBuilder reqContext(Object context) {
        this.reqContext = context;
        return this;
    }

    public MtopBuilder headers(Map<String, String> extra) {
        if (extra != null) {
            headers.putAll(extra);
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int ms) {
        this.connectTimeout = ms;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int ms) {
        this.readTimeout = ms;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    /** Sends the call on a worker thread; listeners hear it there. */
    public Future<MtopResponse> asyncRequest() {
        return EXECUTOR.submit(new Callable<MtopResponse>() {
            @Override
            public MtopResponse call() {
                MtopResponse cached = cachedResponse();
                if (cached != null) {
                    onCached(cached);
                }
                MtopResponse response = doCall(true);
                onFinished(response);
                return response;
            }
        });
    }

    /** Sends the call on this thread and returns the answer. */
    public MtopResponse syncRequest() {
        return doCall(false);
    }

    private String cacheKey() {
        return request.getApiName() + "$" + request.getVersion() + "$" + request.getData();
    }

    protected MtopResponse cachedResponse() {
        synchronized (CACHE) {
            return CACHE.get(cacheKey());
        }
    }

    protected void onCached(MtopResponse cached) {
        for (MtopListener l : listeners) {
            if (l instanceof MtopCallback.MtopCacheListener) {
                ((MtopCallback.MtopCacheListener) l).onCached(new MtopCacheEvent(cached), reqContext);
            }
        }
    }

    protected void onHeader(MtopHeaderEvent event) {
        for (MtopListener l : listeners) {
            if (l instanceof MtopCallback.MtopHeaderListener) {
                ((MtopCallback.MtopHeaderListener) l).onHeader(event, reqContext);
            }
        }
    }

    protected void onProgress(MtopProgressEvent event) {
        for (MtopListener l : listeners) {
            if (l instanceof MtopCallback.MtopProgressListener) {
                ((MtopCallback.MtopProgressListener) l).onDataReceived(event, reqContext);
            }
        }
    }

    protected void onFinished(MtopResponse response) {
        for (MtopListener l : listeners) {
            if (l instanceof MtopCallback.MtopFinishListener) {
                ((MtopCallback.MtopFinishListener) l).onFinished(new MtopFinishEvent(response), reqContext);
            }
        }
    }

    protected MtopResponse doCall(boolean notify) {
        String api = request.getApiName();
        String version = request.getVersion();
        if (api == null || api.length() == 0 || version == null || version.length() == 0) {
            MtopResponse bad = new MtopResponse(api, version, MtopResponse.SDK_ERROR, "API name and version are required");
            return bad;
        }
        HttpURLConnection conn = null;
        try {
            String data = request.getData() == null ? "{}" : request.getData();
            String form = "data=" + URLEncoder.encode(data, "UTF-8");
            String url = mtop.getGatewayUrl() + "gw/" + api + "/" + version + "/";
            boolean post = method == MethodEnum.POST;
            if (!post) {
                url += "?" + form;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Unlike mtopsdk, which signs every gateway call before sending it, this stub adds no
            // signature header to the request and never calls an ISign.
            conn.setRequestMethod(method.getMethod());
            setHeader(conn, "x-sid", request.isNeedSession() || mtop.isLogin() ? mtop.getSid() : null);
            setHeader(conn, "x-uid", reqUserId != null ? reqUserId : mtop.getUserId());
            setHeader(conn, "x-ttid", ttid != null ? ttid : mtop.getTtid());
            setHeader(conn, "x-appkey", MtopSetting.getAppKey());
            setHeader(conn, "x-app-ver", MtopSetting.getAppVersion());
            setHeader(conn, "x-biz-id", bizId == 0 ? null : String.valueOf(bizId));
            setHeader(conn, "x-use-wua", useWua ? "true" : null);
            setHeader(conn, "x-json-type", jsonType == null ? null : jsonType.getJsonType());
            for (Map.Entry<String, String> h : headers.entrySet()) {
                setHeader(conn, h.getKey(), h.getValue());
            }
            if (post) {
                byte[] body = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> headerFields = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    headerFields.put(e.getKey().toLowerCase(), e.getValue());
                }
            }
            if (notify) {
                onHeader(new MtopHeaderEvent(code, headerFields));
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                int total = conn.getContentLength();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                    if (notify) {
                        onProgress(new MtopProgressEvent(body.size(), total));
                    }
                }
                in.close();
            }
            MtopResponse response = new MtopResponse();
            response.setApi(api);
            response.setV(version);
            response.setResponseCode(code);
            response.setHeaderFields(headerFields);
            response.setBytedata(body.size() == 0 ? null : body.toByteArray());
            response.parseJsonByte();
            if (response.getRetCode() == null) {
                response.setRetCode(code >= 200 && code < 300 ? MtopResponse.SDK_ERROR : MtopResponse.NETWORK_ERROR);
                response.setRetMsg("no ret in answer, HTTP " + code);
            }
            if (response.isApiSuccess() && String.valueOf(headerFields.get("cache-control")).contains("max-age")) {
                synchronized (CACHE) {
                    CACHE.put(cacheKey(), response);
                }
            }
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d("mtopsdk.MtopBuilder", response.toString());
            }
            return response;
        } catch (Exception e) {
            TBSdkLog.w("mtopsdk.MtopBuilder", "call " + api + " failed", e);
            return new MtopResponse(api, version, MtopResponse.NETWORK_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void setHeader(HttpURLConnection conn, String name, String value) {
        if (value != null && value.length() > 0) {
            conn.setRequestProperty(name, value);
        }
    }
}
