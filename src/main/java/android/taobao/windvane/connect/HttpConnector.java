/*
 * Fetches a URL synchronously with HttpURLConnection and packs its status, headers and body into a
 * ConnResult. One shared instance is handed out. A call with only a URL uses a fresh ConnProperty,
 * so headers are returned and both time-outs are 15000 ms. Any I/O or runtime failure is logged
 * and becomes a result with code 0 and no body, so callers test isSuccess instead of catching
 * exceptions.
 */
package android.taobao.windvane.connect;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Fetches an address on the calling thread. */
public class HttpConnector {

    private static HttpConnector instance;

    /**
     * Synchronized so that two threads calling it first still share one instance.
     */
    public static synchronized HttpConnector getInstance(Context context) {
        if (instance == null) {
            instance = new HttpConnector();
        }
        return instance;
    }

    public ConnResult syncConnect(String url) {
        return syncConnect(url, new ConnProperty());
    }

    public ConnResult syncConnect(String url, ConnProperty property) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(property.getTimeoutMillis());
            conn.setReadTimeout(property.getTimeoutMillis());
            // This sends the request and waits for the status, so the time-outs must already be
            // set above.
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<String, String>();
            if (property.isReturnHead()) {
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    // The status line comes back under a null key, so it is skipped. Of repeated
                    // headers only the first value is kept, under a lower-case name, so a lookup
                    // of "content-type" matches.
                    if (e.getKey() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey().toLowerCase(Locale.US), e.getValue().get(0));
                    }
                }
            }
            // From 400 up the body is in the error stream, which may be null; then data stays null
            // and isSuccess is false.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = null;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                data = out.toByteArray();
            }
            return new ConnResult(code, headers, data);
        } catch (IOException | RuntimeException e) {
            TaoLog.w("HttpConnector", "connect failed. url=" + url + " " + e);
            return new ConnResult(0, null, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
