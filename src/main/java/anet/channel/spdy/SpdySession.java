/*
 * Carries a session's requests without a lasting connection. The constructor derives the port and
 * connection type from the strategy and marks the session connected at once. request hands each
 * call to a shared thread pool, where a fresh HttpURLConnection sends it and reports through the
 * RequestCb. The session status is the only state kept between calls.
 */
package anet.channel.spdy;

import android.content.Context;

import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.entity.ConnType;
import anet.channel.entity.ConnectionInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A session to a host that carries each request as HTTP on its own thread: the status and
 * headers, then the whole body as the last piece, or the failure (code -1) reach the callback.
 */
public class SpdySession extends Session {
    /**
     * The cached pool is shared by every session, so request returns at once and concurrent
     * requests run on idle or newly created threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final ConnectionInfo connectionInfo;

    public SpdySession(Context context, ConnectionInfo connectionInfo) {
        // Without a strategy the session is plain HTTP on port 80; otherwise the port and type
        // come from the strategy.
        super(context, connectionInfo.host,
                connectionInfo.strategy == null ? 80 : connectionInfo.strategy.getPort(),
                connectionInfo.strategy == null ? ConnType.HTTP : connectionInfo.strategy.getConnType());
        this.connectionInfo = connectionInfo;
        // No handshake happens here, so the session counts as connected from construction until
        // close.
        mStatus = Status.CONNECTED;
    }

    @Override
    public boolean isAvailable() {
        return mStatus == Status.CONNECTED;
    }

    @Override
    public void request(final URL url, final Method method, final Map<String, String> headers, final byte[] body,
                        final RequestCb cb) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The connection is opened to the given url itself; the session's host and
                    // port play no part in opening it.
                    connection = (HttpURLConnection) url.openConnection();
                    if (connectionInfo.strategy != null) {
                        // Timeouts are set only when a strategy exists; otherwise
                        // HttpURLConnection keeps its own defaults.
                        connection.setConnectTimeout(connectionInfo.strategy.getConnectionTimeout());
                        connection.setReadTimeout(connectionInfo.strategy.getReadTimeout());
                    }
                    connection.setRequestMethod(method.name());
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // A body is written only for POST; for any other method a non-null body is
                    // ignored.
                    if (method == Method.POST && body != null) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    cb.onResponseCode(code, connection.getHeaderFields());
                    // Statuses of 400 and up are read from the error stream, which can be null,
                    // and then an empty body is reported.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            data.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    // The size always equals the array length, so an absent or empty body still
                    // ends the request with a zero-length final piece.
                    cb.onDataReceive(data.toByteArray(), data.size(), true);
                } catch (Exception e) {
                    // Any exception, including one raised after onResponseCode has already run,
                    // ends the request with code -1 and the exception's text.
                    cb.onException(-1, String.valueOf(e));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    @Override
    public void ping(boolean force) {
        // each request opens its own connection, so there is nothing to keep alive
    }

    @Override
    public void close() {
        mStatus = Status.DISCONNECTED;
    }
}
