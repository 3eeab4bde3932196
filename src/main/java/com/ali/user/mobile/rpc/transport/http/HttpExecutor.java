/*
 * execute hands the request to a pool thread and returns a Future at once. The caller blocks on
 * get() for the answer. On that thread, post opens a connection, sends form() of the request's
 * pairs, and reads the status, body and headers into an HttpResponse with timing. Errors thrown in
 * post reach the caller through the Future.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.TransportRequest;
import com.ali.user.mobile.net.transport.TransportResponse;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Posts a gateway request as a form and reads the answer, on a small pool of threads. */
public class HttpExecutor {
    /**
     * At most three posts run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public Future<TransportResponse> execute(final TransportRequest request) {
        return pool.submit(new Callable<TransportResponse>() {
            @Override
            public TransportResponse call() throws Exception {
                // A request that is not an HttpRequest throws ClassCastException, which the Future
                // reports as an ExecutionException.
                return post((HttpRequest) request);
            }
        });
    }

    /**
     * URL-encodes each name and value and joins them with '&'. For example, the pairs (a, "x y")
     * and (b, null) give "a=x+y&b=". A null list gives an empty body.
     */
    static String form(List<BasicNameValuePair> pairs) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (BasicNameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private HttpResponse post(HttpRequest request) throws Exception {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Allows 15 seconds to connect and 30 seconds between reads, after which an exception
            // is thrown.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            if (request.getHeaders() != null) {
                for (Header header : request.getHeaders()) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            // The body has to be written before getResponseCode, which sends the request.
            OutputStream out = conn.getOutputStream();
            out.write(form(request.getReqData()).getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which may be null; the
            // body is then empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                // Copies 4 KB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            HttpUrlHeader header = new HttpUrlHeader();
            // The status line comes with a null key and is skipped. For a repeated header only the
            // first value is kept.
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    header.setHead(e.getKey(), e.getValue().get(0));
                }
            }
            HttpResponse response = new HttpResponse(header, code, conn.getResponseMessage(), body.toByteArray());
            response.setContentType(conn.getContentType());
            // The charset is set to UTF-8 whatever the Content-Type says.
            response.setCharset("UTF-8");
            response.setCreateTime(start);
            // Milliseconds from before the connection was opened until the answer has been read.
            response.setPeriod(System.currentTimeMillis() - start);
            return response;
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
