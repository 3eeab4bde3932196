/*
 * Runs an HTTP GET on a shared cached thread pool and delivers the result to an
 * AsyncHttpResponseHandler through a Handler bound to the main looper. get builds the full URL
 * from the query string, and fetch does the blocking request with 10-second connect and read
 * timeouts. Its outcome, the body or the Throwable it threw, is posted back, so the handler
 * methods always run on the main thread.
 */
package android.taobao.agoo.net.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests off the main thread; the answer goes to the handler on the main thread.
 */
public class AsyncHttpClient {

    /**
     * Shared by every client instance; a cached pool starts a new thread when none is idle, so
     * concurrent requests do not queue behind each other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        get(context, null, url, params, handler);
    }

    /** As get, through host as the HTTP proxy when it is given. */
    public void get(Context context, final HttpHost host, String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        String query = params == null ? "" : params.getParamString();
        final String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = fetch(fullUrl, host);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onSuccess(body);
                            }
                        }
                    });
                } catch (final Throwable error) {
                    // Any Throwable, including a non-2xx status, a timeout or a malformed URL,
                    // reaches onFailure instead of ending the pool thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onFailure(error);
                            }
                        }
                    });
                }
            }
        });
    }

    private static String fetch(String url, HttpHost host) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) (host == null ? u.openConnection()
                : u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.getHostName(), host.getPort()))));
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            int code = conn.getResponseCode();
            // Only 2xx counts as success; a 404 here becomes an IOException and so an onFailure
            // call.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs even when the status check throws, so the connection is released on every path.
            conn.disconnect();
        }
    }
}
