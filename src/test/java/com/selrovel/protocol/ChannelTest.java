/*
 * Exercises the chat channel's layers one at a time. Messages go through CodecHandler encode and
 * onReceived across a split buffer, and Pending decides which queued message may be polled.
 * Transmission's onRead dispatches a push to a subscriber registered with LWP. The hello packet
 * goes through ClientSideCodec, and ReceiveService takes token actions and chunked message bundles
 * as start intents. Subscriptions made through the static LWP.subscribe are keyed by URL, so each
 * test uses its own path.
 */
package com.selrovel.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.selrovel.lws.client.ClientSideCodec;
import com.selrovel.lws.protocol.HelloRequest;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LWPService;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.ReceiveService;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.CodecHandler;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageConvert;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Pending;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.schedule.ScheduleEngine;
import com.selrovel.protocol.thread.IOExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The chat channel: messages cross the wire whole, requests wait for auth, pushes reach the
 *  app's subscriber and their answer goes back out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelTest {

    @Test
    public void codecRoundTripZipsLargePayloadsAndWaitsForSplitMessages() throws Exception {
        // Each side gets its own codec with the same settings, because each keeps its own buffer
        // of partly received bytes.
        CodecHandler sender = new CodecHandler(150, 1000, 1);
        CodecHandler receiver = new CodecHandler(150, 1000, 1);
        byte[] big = new byte[5000];
        Arrays.fill(big, (byte) 'x');
        Request request = Request.request("/r/send").header("to", "42").payload(big).build();
        request.setMessageID(MessageID.newMid());
        ByteBuffer wire = sender.encode(request);
        // A 5000-byte run of one letter compresses well, so a frame shorter than the payload shows
        // that compression was applied.
        assertTrue("zipped on the wire", wire.remaining() < big.length);

        byte[] bytes = new byte[wire.remaining()];
        wire.get(bytes);
        // The first 10 bytes are not a whole frame, so the receiver buffers them and decodes
        // nothing yet.
        List<Message> first = receiver.onReceived(ByteBuffer.wrap(bytes, 0, 10));
        assertTrue("half a message gives nothing", first.isEmpty());
        // These bytes complete the buffered frame, so exactly one message comes out, with its URL,
        // header, id and full payload restored.
        List<Message> rest = receiver.onReceived(ByteBuffer.wrap(bytes, 10, bytes.length - 10));
        assertEquals(1, rest.size());
        Request got = (Request) rest.get(0);
        assertEquals("/r/send", got.url());
        assertEquals("42", got.header("to"));
        assertEquals(request.getId(), got.getId());
        assertArrayEquals(big, got.payload());

        // Response.response takes its id from the request it answers, which is why the reply
        // decoded by the sender carries the original request's id.
        Response answer = Response.response(got, Constants.Status.OK).payload("ok".getBytes()).build();
        ByteBuffer back = receiver.encode(answer);
        Response reply = (Response) sender.onReceived(back).get(0);
        assertEquals(Constants.Status.OK, reply.status());
        assertEquals(request.getId(), reply.getId());
        assertEquals("ok", new String(reply.payload()));
    }

    @Test
    public void pendingHoldsRequestsUntilAuthButSendsAuthAndResponses() {
        Pending pending = new Pending();
        Request chat = Request.newRequest("/r/chat");
        Request auth = Request.newRequest("/reg");
        pending.add(chat);
        pending.add(auth);
        // The "/reg" request comes out first although it was added second, while the chat request
        // is held back; poll(0) returns null when nothing may be sent yet.
        assertSame(auth, pending.poll(0));
        assertNull(pending.poll(0));
        // onAuthed releases the held requests, so the chat request can now be polled.
        pending.onAuthed();
        assertSame(chat, pending.poll(0));
    }

    @Test
    public void pushReachesSubscriberAndItsAnswerIsQueued() {
        final List<Request> received = new ArrayList<Request>();
        LWP.subscribe("/push/test", new Receive<Request, Response>() {
            @Override
            public void apply(Request request, Callback<Response> callback) {
                received.add(request);
                callback.apply(Response.response(request, Constants.Status.OK).build());
            }
        });
        // post, loop and remove do nothing, so any task handed to this executor never runs; the
        // asserts below therefore see only the work onRead does on the calling thread.
        IOExecutor inline = new IOExecutor() {
            @Override
            public void post(Task task) {
            }

            @Override
            public void loop(Task task) {
            }

            @Override
            public void remove(Task task) {
            }
        };
        // The extension gives no list of no-auth URIs, ignores every token callback and names the
        // vhost "test".
        Extension extension = new Extension() {
            @Override
            public List<String> noAuthUris() {
                return null;
            }

            @Override
            public void tokenRequired() {
            }

            @Override
            public void tokenInvalid() {
            }

            @Override
            public void tokenAuthResult(AuthResult result) {
            }

            @Override
            public String vhost() {
                return "test";
            }
        };
        // The same do-nothing executor and extension are shared by the transmission and its
        // schedule engine.
        Transmission transmission = new Transmission(inline, extension, new ScheduleEngine(inline, extension));
        Request push = new Request("/push/test", MessageID.newMid());
        push.payload("{\"content\":\"hi\"}".getBytes());
        // The message is built by hand and not decoded from bytes, so its size attributes are set
        // here; the body size is the 16 bytes of the JSON payload.
        push.attr(Attributes.SIZE_OF_HEADER).set(10);
        push.attr(Attributes.SIZE_OF_BODY).set(16);
        // A null connection is passed, and dispatching the push still has to work without one.
        transmission.onRead(null, push);

        assertEquals(1, received.size());
        // The subscriber's answer is not written out but queued in waiting, where poll(0) finds it
        // with the push's id.
        Message ack = transmission.waiting.poll(0);
        assertTrue(ack instanceof Response);
        assertEquals(push.getId(), ack.getId());
    }

    @Test
    public void helloWithoutCipherCarriesItsSequenceToThePeer() {
        HelloRequest hello = new HelloRequest(1);
        hello.setSeqChecksum(0x1234, 7);
        List<Packet> got = new ArrayList<Packet>();
        // Encodes the hello and decodes it again with a null first argument; the sequence and
        // checksum set before encoding must come back unchanged.
        ClientSideCodec.decode(null, ClientSideCodec.encode(hello), got);
        assertEquals(0x1234, got.get(0).getSequence());
        assertEquals(7, got.get(0).getCheckSum());
    }

    @Test
    public void receiveServiceWithoutExtensionTakesTokenActions() {
        ReceiveService service = createReceiveService();
        // There are no asserts, so the test passes only if neither token action throws.
        service.onStartCommand(new Intent(LWP.Action.TOKEN_REQUIRED.name()), 0, 1);
        service.onStartCommand(new Intent(LWP.Action.TOKEN_INVALID.name()), 0, 2);
    }

    @Test
    public void aChunkedPushIsDispatchedAndNotKeptAfterwards() {
        final List<Request> received = new ArrayList<Request>();
        LWP.subscribe("/push/chunked", new Receive<Request, Response>() {
            @Override
            public void apply(Request request, Callback<Response> callback) {
                received.add(request);
            }
        });
        ReceiveService service = createReceiveService();
        Request push = new Request("/push/chunked", MessageID.newMid());
        // The payload is 10 bytes larger than BUNDLE_MAX, so message2Bundles has to split it into
        // more than one bundle.
        push.payload(new byte[com.selrovel.protocol.Config.BUNDLE_MAX + 10]);
        for (Bundle bundle : MessageConvert.message2Bundles(push)) {
            // Each bundle arrives as its own MESSAGE start intent, the way separate deliveries
            // would reach the service.
            service.onStartCommand(new Intent(LWP.Action.MESSAGE.name()).putExtras(bundle), 0, 1);
        }

        // The subscriber runs once, with the reassembled payload at full length, and not once for
        // each chunk.
        assertEquals(1, received.size());
        assertEquals(push.payload().length, received.get(0).payload().length);
        // The private chunk map is read by reflection and must be empty after dispatch, so
        // finished messages keep no chunks behind.
        Map<?, ?> chunks = ReflectionHelpers.getField(service, "bundleChunkMap");
        assertTrue(chunks.isEmpty());
    }

    /** The receive service as the host creates it; the channel's service it binds to gives no binder outside remote mode. */
    private static ReceiveService createReceiveService() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes Robolectric answer a bind to LWPService with a null binder, so the service's
        // create does not fail when it binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LWPService.class), null);
        return Robolectric.buildService(ReceiveService.class).create().get();
    }
}
