/*
 * Tests DegradableNetwork and MtopNetworkFetcher against a local HttpServer that serves a fixed
 * 20000-byte body at /pic.jpg on a free port. Results of asyncSend are gathered by a listener that
 * appends each progress chunk, records the finish code and releases a latch. A closed port must
 * give negative codes from both asyncSend and syncSend. The image fetcher's callback stream must
 * yield the whole body unchanged.
 */
package anetwork.channel.degrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.fleamarket.imageview.subscriber.network.MtopNetworkFetcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The image fetcher's path: an asynchronous send whose listener hears the body in pieces and
 *  then the finish; a host that can't be reached finishes with an error code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DegradableNetworkTest {
    /**
     * The array is filled again in each setUp. The byte cast wraps every 256 values (256 becomes
     * 0, 200 becomes -56), so a lost, repeated or reordered chunk changes the content.
     */
    private static final byte[] IMAGE = new byte[20000];
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < IMAGE.length; i++) {
            IMAGE[i] = (byte) i;
        }
        // Port 0 asks the system for a free port, and backlog 0 takes the system default. Tests
        // read the real port back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.jpg", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Giving the exact length sends a Content-Length header instead of a chunked body.
                exchange.sendResponseHeaders(200, IMAGE.length);
                OutputStream out = exchange.getResponseBody();
                out.write(IMAGE);
                // Closing the body stream ends the exchange, so the client sees the response
                // finish.
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static class Listener implements NetworkCallBack.ProgressListener, NetworkCallBack.FinishListener {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        /**
         * MIN_VALUE differs from any code the test expects. The atomic holder makes a value set on
         * the network thread visible to the test thread.
         */
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        /**
         * The latch lets fetch block until onFinished runs once.
         */
        final CountDownLatch finished = new CountDownLatch(1);

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
            // Only the first getSize bytes of the event's array are appended; anything past them
            // is not part of this chunk.
            body.write(event.getBytedata(), 0, event.getSize());
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent event, Object context) {
            code.set(event.getHttpCode());
            finished.countDown();
        }
    }

    private Listener fetch(String url) throws Exception {
        RequestImpl request = new RequestImpl(new URL(url));
        request.setFollowRedirects(true);
        Listener listener = new Listener();
        new DegradableNetwork(RuntimeEnvironment.getApplication()).asyncSend(request, null, null, listener);
        // await returns false after 20 seconds without a finish, so the test fails instead of
        // hanging.
        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        return listener;
    }

    @Test
    public void bodyArrivesInPiecesThenFinish() throws Exception {
        Listener listener = fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.jpg");
        assertEquals(200, listener.code.get());
        assertArrayEquals(IMAGE, listener.body.toByteArray());
    }

    @Test
    public void unreachableHostFinishesWithErrorAndSyncSendSaysSo() throws Exception {
        int port;
        // Binding port 0 and closing it at once yields a port with nothing listening, so
        // connecting to it is refused.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        String url = "http://127.0.0.1:" + port + "/pic.jpg";
        // Both the asynchronous finish code and the synchronous status code must be below zero for
        // the unreachable host.
        assertTrue(fetch(url).code.get() < 0);
        Response response = new DegradableNetwork(RuntimeEnvironment.getApplication()).syncSend(new RequestImpl(new URL(url)), null);
        assertTrue(response.getStatusCode() < 0);
    }

    /** The image fetcher hands on the body through a pipe as it arrives; what is still in the pipe when the
     *  download finishes is read too. */
    @Test
    public void imageFetcherReadsTheWholeBody() throws Exception {
        final ByteArrayOutputStream read = new ByteArrayOutputStream();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        MtopNetworkFetcher fetcher = new MtopNetworkFetcher(RuntimeEnvironment.getApplication());
        Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.jpg");
        fetcher.fetch(fetcher.createFetchState(null, new ProducerContext(ImageRequest.fromUri(uri))), new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int responseLength) throws IOException {
                byte[] buf = new byte[8192];
                // The loop stops when read returns -1 at the end of the stream, or 0.
                for (int n; (n = response.read(buf)) > 0; ) {
                    read.write(buf, 0, n);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure.set(throwable);
            }

            @Override
            public void onCancellation() {
            }
        });
        // These checks run right after fetch returns, with no waiting. They pass only if
        // onResponse has read the stream to its end by then.
        assertNull(failure.get());
        assertArrayEquals(IMAGE, read.toByteArray());
    }
}
