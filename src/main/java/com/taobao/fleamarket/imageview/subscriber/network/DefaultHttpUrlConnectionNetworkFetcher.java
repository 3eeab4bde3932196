/*
 * Downloads image bytes for the Fresco pipeline with HttpURLConnection on a fixed pool of three
 * worker threads. It follows by hand any redirect whose Location switches to a different scheme.
 * Each fetch submits one task that opens the connection and then either moves on to the redirect
 * target or hands the response stream to the pipeline callback, disconnecting after each pass.
 * Outcomes are tallied in static counters shared by all instances and split by the scheme of the
 * last URL tried. A cancellation hook on the producer context cancels the submitted task.
 */
package com.taobao.fleamarket.imageview.subscriber.network;

import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DefaultHttpUrlConnectionNetworkFetcher extends BaseNetworkFetcher<FetchState> {
    private static final int NUM_NETWORK_THREADS = 3;
    /**
     * Requests beyond three running at once wait in the pool's queue.
     */
    private final ExecutorService mExecutorService =
            Executors.newFixedThreadPool(NUM_NETWORK_THREADS);

    /**
     * These counters are incremented only inside a block locked on the class, because ++ on a
     * volatile is a separate read and write that two threads could interleave; volatile lets
     * readers see the latest totals without locking.
     */
    public static volatile int totalSuccess = 0;
    public static volatile int totalFailed = 0;
    public static volatile int httpSuccess = 0;
    public static volatile int httpFailed = 0;
    public static volatile int httpsSuccess = 0;
    public static volatile int httpsFailed = 0;

    @Override
    public FetchState createFetchState(
            Consumer<CloseableReference<PooledByteBuffer>> consumer,
            ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Future<?> future = mExecutorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        Uri uri = fetchState.getUri();
                        String scheme = uri.getScheme();
                        String urlAddr = fetchState.getUri().toString();
                        String orgScheme = scheme;
                        // Holds every URL this fetch has requested or been redirected to, so a
                        // redirect back to any of them ends the loop.
                        Set<String> visited = new HashSet<String>();
                        visited.add(urlAddr);
                        do {
                            try {
                                URL url = new URL(urlAddr);
                                conn = (HttpURLConnection) url.openConnection();
                                // Reading a header makes the connection send the request; the
                                // Location seen here is whatever is left on the response the
                                // connection returns.
                                String newUrl = conn.getHeaderField("Location");
                                String nextScheme = null;
                                if (newUrl != null) {
                                    Uri nextUri = Uri.parse(newUrl);
                                    nextScheme = nextUri.getScheme();
                                }
                                // redirects that switch scheme are followed by hand
                                if (newUrl != null
                                        && !nextScheme.equals(orgScheme)) {
                                    if (!visited.add(newUrl)) {
                                        throw new IOException("Redirect loop: " + newUrl);
                                    }
                                    urlAddr = newUrl;
                                    orgScheme = nextScheme;
                                    continue;
                                }
                                // Reached only when there is no Location or its scheme matches;
                                // for an HTTP error status getInputStream throws and the failure
                                // path runs instead.
                                InputStream is = conn.getInputStream();
                                // -1 marks the length as unknown; the finally block disconnects
                                // only after onResponse returns, so the stream has to be consumed
                                // within this call.
                                callback.onResponse(is, -1);
                                synchronized (DefaultHttpUrlConnectionNetworkFetcher.class) {
                                    totalSuccess++;
                                    if ("https".equals(orgScheme)) {
                                        httpsSuccess++;
                                    } else {
                                        httpSuccess++;
                                    }
                                }
                                break;
                            } catch (Exception e) {
                                callback.onFailure(e);
                                synchronized (DefaultHttpUrlConnectionNetworkFetcher.class) {
                                    totalFailed++;
                                    if ("https".equals(orgScheme)) {
                                        httpsFailed++;
                                    } else {
                                        httpFailed++;
                                    }
                                }
                                break;
                            } finally {
                                // Runs on every pass, including before continue, so each redirect
                                // hop closes its own connection before the next one opens.
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                        } while (true);
                    }
                });

        fetchState.getContext().addCallbacks(
                new BaseProducerContextCallbacks() {
                    @Override
                    public void onCancellationRequested() {
                        // cancel(false) never interrupts a task that is already running;
                        // onCancellation is reported only when cancel returns true, which happens
                        // when the task has not yet completed.
                        if (future.cancel(false)) {
                            callback.onCancellation();
                        }
                    }
                });
    }
}
