/*
 * Runs HTTP exchanges for the HttpAsyncClient interface on a cached thread pool over
 * HttpURLConnection. execute wraps the producer, consumer and callback in an ExchangeTask, which
 * is a FutureTask handed to the pool and returned as the future. The task calls exchange, which
 * builds the URL and sends headers and body. It then feeds the status, headers and body chunks to
 * the consumer and asks it for the result. An AtomicBoolean shared by the task's run and cancel
 * lets the callback hear at most one of completed, failed or cancelled. Producer and consumer are
 * closed whatever the outcome.
 */
package com.taobao.android.networking.core;

import com.taobao.android.org.apache.http.HttpEntityEnclosingRequest;
import com.taobao.android.org.apache.http.HttpHost;
import com.taobao.android.org.apache.http.HttpRequest;
import com.taobao.android.org.apache.http.HttpResponse;
import com.taobao.android.org.apache.http.concurrent.FutureCallback;
import com.taobao.android.org.apache.http.nio.client.HttpAsyncClient;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncRequestProducer;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncResponseConsumer;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The shared asynchronous HTTP client: each exchange runs on a pool thread over
 * HttpURLConnection; the consumer reads the answer and the callback hears how it ended
 * (completed, failed, or cancelled when its future is cancelled before it ends).
 */
public class DefaultHttpClient {
    /**
     * One instance per process, created when the class loads; getInstance returns it.
     */
    private static final DefaultHttpClient INSTANCE = new DefaultHttpClient();

    /**
     * A cached pool creates threads on demand and reuses idle ones, so there is no cap on
     * concurrent exchanges.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpAsyncClient client = new HttpAsyncClient() {
        @Override
        public <T> Future<T> execute(HttpAsyncRequestProducer requestProducer, HttpAsyncResponseConsumer<T> responseConsumer,
                                     FutureCallback<T> callback) {
            // Each exchange gets a fresh flag, shared by its Callable and its cancel.
            ExchangeTask<T> task = new ExchangeTask<T>(requestProducer, responseConsumer, callback, new AtomicBoolean());
            executor.execute(task);
            return task;
        }
    };

    public static DefaultHttpClient getInstance() {
        return INSTANCE;
    }

    public HttpAsyncClient getHttpAsyncClient() {
        return client;
    }

    /** A response of the repackaged type. */
    static class Response extends BasicHttpResponse implements HttpResponse {
        Response(int code, String reason) {
            super(HttpVersion.HTTP_1_1, code, reason);
        }
    }

    private static class ExchangeTask<T> extends FutureTask<T> {
        private final FutureCallback<T> callback;
        private final AtomicBoolean ended;

        ExchangeTask(final HttpAsyncRequestProducer producer, final HttpAsyncResponseConsumer<T> consumer,
                     final FutureCallback<T> callback, final AtomicBoolean ended) {
            super(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    try {
                        T result = exchange(producer, consumer);
                        // compareAndSet lets only the first of completion, failure or cancellation
                        // reach the callback. If cancel has already won, completed is skipped,
                        // though the result is still returned.
                        if (callback != null && ended.compareAndSet(false, true)) {
                            callback.completed(result);
                        }
                        return result;
                    } catch (Exception e) {
                        // The consumer learns of the failure before the callback does. The
                        // exception is then rethrown, so the future's get reports it.
                        consumer.failed(e);
                        if (callback != null && ended.compareAndSet(false, true)) {
                            callback.failed(e);
                        }
                        throw e;
                    } finally {
                        // Runs on every path, including failure, so producer and consumer are
                        // closed once per exchange.
                        producer.close();
                        consumer.close();
                    }
                }
            });
            this.callback = callback;
            this.ended = ended;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // FutureTask.cancel returns false once the task has finished, so a late cancel never
            // fires cancelled.
            boolean cancelled = super.cancel(mayInterruptIfRunning);
            if (cancelled && callback != null && ended.compareAndSet(false, true)) {
                callback.cancelled();
            }
            return cancelled;
        }
    }

    static <T> T exchange(HttpAsyncRequestProducer producer, HttpAsyncResponseConsumer<T> consumer) throws IOException {
        HttpRequest request = producer.generateRequest();
        String target = request.getRequestLine().getUri();
        URL url;
        if (URI.create(target).isAbsolute()) {
            url = new URL(target);
        } else {
            HttpHost host = producer.getTarget();
            url = new URL(host.getSchemeName() + "://" + host.getHostName()
                    + (host.getPort() > 0 ? ":" + host.getPort() : "") + target);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Connecting may take 15 s and each read 30 s; going over either throws, and the
            // exchange ends as failed.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(request.getRequestLine().getMethod());
            for (Header header : request.getAllHeaders()) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }
            // Only an entity-enclosing request with a non-null entity sends a body.
            // setRequestProperty replaces any Content-Type that the header loop added.
            if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
                org.apache.http.HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                if (entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    // The producer writes the body, and the stream is closed even if writing
                    // fails.
                    producer.produceContent(out);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            Response response = new Response(code, connection.getResponseMessage());
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; skipping that key
                // leaves only real headers.
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        response.addHeader(header.getKey(), value);
                    }
                }
            }
            consumer.responseReceived(response);
            // For status 400 and above the body comes from the error stream. When that stream is
            // null the consumer gets no content but is still completed.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // ByteBuffer.wrap shares the one reused array, so a consumer must copy the
                    // bytes before it returns, as both progress consumers do. The loop ends at end
                    // of stream, when read returns -1.
                    while ((n = in.read(buffer)) > 0) {
                        consumer.consumeContent(ByteBuffer.wrap(buffer, 0, n));
                    }
                } finally {
                    in.close();
                }
            }
            consumer.responseCompleted();
            return consumer.getResult();
        } finally {
            // Disconnects on every path, including when the request or the consumer throws.
            connection.disconnect();
        }
    }
}
