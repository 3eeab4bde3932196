/*
 * Starts the JDK's HttpServer on a free port at /api, which records the decoded query and answers
 * with the text in reply, optionally waiting on the hold latch first. The call helper points a
 * ClientApiHandler at the server, runs a request through EasyClientApi and waits for its callback.
 * Two tests check how the reply becomes the return code, message and data object. A third drives
 * an HttpOperation directly to show that cancelling during the answer yields only the cancel.
 */
package com.taobao.android.remoteobject.clientapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.org.apache.http.client.methods.HttpGet;
import com.taobao.android.remoteobject.core.RemoteContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A client-api call goes to the configured host and its reply comes back as the asked class;
 *  an error code reaches the callback as such. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientApiTest {
    private HttpServer server;
    /**
     * The decoded query string of the last request, written on the server's thread and read by the
     * test.
     */
    private final AtomicReference<String> query = new AtomicReference<String>();
    /**
     * Set by the test before the call and read by the server's handler thread, hence volatile.
     */
    private volatile String reply;
    /**
     * Released once the server has received a request; JUnit makes a new instance for each test,
     * so each test gets a fresh latch.
     */
    private final CountDownLatch asked = new CountDownLatch(1);
    /**
     * When set, the handler waits on this latch before answering, which keeps an answer on its way
     * while the test acts.
     */
    private volatile CountDownLatch hold;

    /**
     * The class the reply's data object is read into; its keys title and price map to these public
     * fields.
     */
    public static class Item {
        public String title;
        public int price;
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The raw query is decoded so the asserts can look for plain text such as the JSON
                // of the parameters.
                query.set(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
                asked.countDown();
                try {
                    if (hold != null) hold.await();
                } catch (InterruptedException ignored) {
                }
                byte[] body = reply.getBytes("UTF-8");
                // The exact body length is sent as the content length before the body is written.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ClientApiBaseReturn call(Map<String, Object> parameter) throws InterruptedException {
        ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback> handler =
                new ClientApiHandler<ClientApiInfo, Object, ClientApiRemoteCallback>("ClientApiTest");
        handler.setHost("http://localhost:" + server.getAddress().getPort() + "/api");
        // Callbacks run on a global queue, not the test thread, so the helper waits on a latch for
        // them.
        handler.setCallbackQueue(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<ClientApiBaseReturn> result = new AtomicReference<ClientApiBaseReturn>();
        EasyClientApi.get("ClientApiTest").apiAndVersionIs("idle.item.get", "1").parameterIs(parameter)
                .returnClassIs(Item.class).execute(new ClientApiRemoteCallback() {
                    @Override
                    public void onClientApiReturn(RemoteContext context, Map<String, Object> extraInfo, ClientApiBaseReturn apiReturn) {
                        result.set(apiReturn);
                        done.countDown();
                    }

                    @Override
                    public void onFailed(RemoteContext context, Map<String, Object> info, Exception exception) {
                        // On failure the latch is still released, so result stays null and the
                        // caller sees a null return instead of a timeout.
                        super.onFailed(context, info, exception);
                        done.countDown();
                    }
                });
        // Fails the test if no callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void replyComesBackAsTheAskedClass() throws Exception {
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"title\":\"bike\",\"price\":120}}";

        ClientApiBaseReturn ret = call(Collections.<String, Object>singletonMap("itemId", "42"));

        assertNotNull(ret);
        assertEquals(ClientApiBaseReturn.ClientApiRetCode.OK, ret.getRetCode());
        Item item = (Item) ret.getData();
        assertEquals("bike", item.title);
        assertEquals(120, item.price);
        // The API name appears in the query as "api=...", and the parameter map travels as JSON,
        // so "itemId" shows up quoted.
        assertTrue(query.get(), query.get().contains("api=idle.item.get"));
        assertTrue(query.get(), query.get().contains("\"itemId\":\"42\""));
    }

    @Test
    public void unauthorizedCodeReachesTheCallback() throws Exception {
        reply = "{\"code\":401,\"msg\":\"login first\"}";

        ClientApiBaseReturn ret = call(Collections.<String, Object>emptyMap());

        // A code of 401 in the body becomes UNAUTHORIZED, and the body's msg is passed through
        // unchanged.
        assertEquals(ClientApiBaseReturn.ClientApiRetCode.UNAUTHORIZED, ret.getRetCode());
        assertEquals("login first", ret.getMsg());
    }

    /** A call cancelled while its answer is on the way hears the cancel alone, not the answer after it. */
    @Test
    public void cancelledCallHearsOnlyTheCancel() throws Exception {
        reply = "{\"code\":200}";
        hold = new CountDownLatch(1);
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        HttpOperation op = new HttpOperation(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
        op.setCompletionHandler(new HttpCompletionHandler() {
            @Override
            public void complete(HttpOperation operation) {
                // Records the state the operation is in at each completion, so a cancel followed
                // by a late answer would leave two entries.
                heard.add(operation.isCompleted() ? "answer" : operation.isCanceled() ? "cancelled" : "failed");
            }
        });
        op.execute(new HttpGet("http://localhost:" + server.getAddress().getPort() + "/api?a=1"));
        // Waits until the server holds the request, so the cancel happens while the answer is
        // still pending.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        op.cancel();
        // Only now does the server send its answer, after the cancel.
        hold.countDown();
        // Leaves 1.5 s for a late answer to reach the handler, if it were going to.
        Thread.sleep(1500);
        // Exactly one entry, "cancelled", so the answer sent after the cancel was not reported.
        assertEquals(Collections.singletonList("cancelled"), heard);
    }
}
