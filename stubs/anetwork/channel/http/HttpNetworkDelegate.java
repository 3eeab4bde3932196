package anetwork.channel.http;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableBodyHandler;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.util.ThreadPoolExecutorFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sends requests by HTTP(S) with HttpURLConnection: method, headers, params (query for GET,
 * form body otherwise, unless the request has its own body), timeouts and redirects as asked.
 */
public class HttpNetworkDelegate extends RemoteNetwork.Stub {

    public HttpNetworkDelegate(Context context) {
        NetworkSdkSetting.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) {
        return send(request, null);
    }

    @Override
    public ParcelableFuture asyncSend(final ParcelableRequest request, final ParcelableNetworkListener listener) {
        return new ParcelableFutureResponse(ThreadPoolExecutorFactory.getExecutor().submit(new Callable<NetworkResponse>() {
            @Override
            public NetworkResponse call() {
                return send(request, listener);
            }
        }));
    }

    private static String encodeParams(List<Param> params, String charset) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Param p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset));
            }
        }
        return sb.toString();
    }

    NetworkResponse send(ParcelableRequest request, ParcelableNetworkListener listener) {
        HttpURLConnection conn = null;
        NetworkResponse response = new NetworkResponse();
        try {
            String charset = request.getCharset() == null ? "UTF-8" : request.getCharset();
            String method = request.getMethod() == null ? "GET" : request.getMethod().toUpperCase();
            String query = encodeParams(request.getParams(), charset);
            ParcelableBodyHandler body = request.getBodyHandler();
            boolean inQuery = "GET".equals(method) || "HEAD".equals(method) || "DELETE".equals(method) || body != null;
            URL url = request.getURL();
            if (inQuery && query.length() > 0) {
                url = new URL(url.toString() + (url.getQuery() == null ? "?" : "&") + query);
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            if (request.getConnectTimeout() > 0) {
                conn.setConnectTimeout(request.getConnectTimeout());
            }
            if (request.getReadTimeout() > 0) {
                conn.setReadTimeout(request.getReadTimeout());
            }
            if (request.getHeaders() != null) {
                for (Header h : request.getHeaders()) {
                    conn.addRequestProperty(h.getName(), h.getValue());
                }
            }
            if (body != null || (!inQuery && query.length() > 0)) {
                conn.setDoOutput(true);
                if (body == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                }
                OutputStream out = conn.getOutputStream();
                if (body == null) {
                    out.write(query.getBytes(charset));
                } else {
                    byte[] buf = new byte[8192];
                    int n;
                    while (!body.isCompleted() && (n = body.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.close();
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
            response.setStatusCode(code);
            response.setConnHeadFields(headers);
            if (listener != null) {
                listener.onResponseCode(code, new ParcelableHeader(code, headers), null);
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            if (in != null) {
                int total = conn.getContentLength();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    all.write(buf, 0, n);
                    if (listener != null) {
                        byte[] piece = new byte[n];
                        System.arraycopy(buf, 0, piece, 0, n);
                        listener.onDataReceived(piece, n, total, null);
                    }
                }
                in.close();
            }
            response.setBytedata(all.toByteArray());
        } catch (Exception e) {
            response.setStatusCode(-1);
            response.setError(e);
            response.setDesc(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (listener != null) {
            try {
                DefaultFinishEvent event = new DefaultFinishEvent(response.getStatusCode(), null);
                event.setDesc(response.getDesc());
                listener.onFinished(event, null);
            } catch (RemoteException ignored) {
                // in-process listener
            }
        }
        return response;
    }
}
