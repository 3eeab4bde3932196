/*
 * Runs the Relay server in-process on a free port and connects two Client objects over real TCP
 * sockets. Each client encodes with its own CodecHandler and decodes whatever it reads. The test
 * registers user 1001 and has it send a chat message while user 1002 is offline. It then registers
 * 1002, checks that the stored message arrives as a push and acknowledges it. A second message
 * sent while 1002 is online must arrive directly.
 */
package com.selrovel.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.jaltefen.message.bean.ChatMessage;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;
import com.selrovel.protocol.connection.CodecHandler;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import server.relay.Relay;

/**
 * The channel's codec (CodecHandler, as a Connection uses it) against the relay on a real socket:
 * a chat message sent by one user reaches the other as a push, also when the receiver connects later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RelayTest {

    /**
     * The relay is created once per test instance, and the push URL checked below is built from
     * this name.
     */
    private final Relay relay = new Relay("idlefish");

    /** One user's connection, encoding and decoding through the client's own codec. */
    static final class Client {
        final Socket socket;
        /**
         * A separate codec for each connection, because a frame may be split across reads and the
         * partial bytes are buffered in the codec.
         */
        final CodecHandler codec = new CodecHandler(150, 1000, 1);
        /**
         * Messages already decoded but not yet handed out, since one read can complete several
         * frames.
         */
        final LinkedList<Message> received = new LinkedList<>();

        Client(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // A 5-second read timeout makes a missing reply fail the test with an exception
            // instead of hanging it.
            socket.setSoTimeout(5000);
        }

        void send(Message message) throws IOException {
            ByteBuffer buffer = codec.encode(message);
            // Writes only the encoded bytes, from the buffer's position for remaining() bytes of
            // its backing array.
            socket.getOutputStream().write(buffer.array(), buffer.position(), buffer.remaining());
        }

        Message next() throws IOException {
            byte[] buf = new byte[4096];
            // Keeps reading until at least one whole message has been decoded; read returns -1
            // once the peer closes, which the assert turns into a failure.
            while (received.isEmpty()) {
                int n = socket.getInputStream().read(buf);
                assertTrue("connection closed", n > 0);
                received.addAll(codec.onReceived(ByteBuffer.wrap(buf, 0, n)));
            }
            return received.removeFirst();
        }

        /**
         * Sends a request and expects the next message to be its response, matched by id, so it
         * must not be used while pushes may arrive first.
         */
        Response ask(Request request) throws IOException {
            send(request);
            Response response = (Response) next();
            assertEquals(request.getId(), response.getId());
            return response;
        }

        /**
         * The user id is sent as the token header, and the relay answers with the registered id in
         * "reg-uid".
         */
        Response register(String userId) throws IOException {
            Request reg = Request.newRequest("/reg");
            reg.header("token", userId);
            return ask(reg);
        }
    }

    @After
    public void tearDown() throws IOException {
        // Stopping the relay after every test frees its port and sockets.
        relay.stop();
    }

    @Test
    public void chatMessageOfOneUserIsPushedToTheOther() throws Exception {
        // Port 0 lets the system pick a free port, and start returns the one actually bound.
        int port = relay.start(0);
        Client a = new Client(port);
        assertEquals("1001", a.register("1001").header("reg-uid"));

        MessageSubject subject = MessageSubject.createSendMessageSubject(MessageType.CHAT, 1001L, 1002L, 7L);
        MessageContent typed = new MessageContent();
        typed.setContent("is it still for sale?");
        Request send = Request.newRequest("/r/com.taobao.idle.message.chat.send");
        // The payload is the JSON form of a ChatMessage built from the subject (sender 1001,
        // receiver 1002, item 7) and the typed content.
        send.payload(JSON.toJSONString(ChatMessage.generatorChatMessage(subject, typed)).getBytes(StandardCharsets.UTF_8));
        assertEquals(Constants.Status.OK, a.ask(send).status());

        // B was offline when A sent: the message waits and comes after B registers.
        Client b = new Client(port);
        assertEquals(Constants.Status.OK, b.register("1002").status());
        // No request was made by B, so the first message after its registration is the stored
        // push.
        Request push = (Request) b.next();
        assertEquals("/push/idlefish", push.url());
        MessageContent got = JSON.parseObject(new String(push.payload(), StandardCharsets.UTF_8), MessageContent.class);
        assertEquals(1001L, got.getSenderId());
        assertEquals(1002L, got.getReceiverId());
        assertEquals(7L, got.getItemId());
        assertEquals("is it still for sale?", got.getContent());
        // Acknowledges the push with a response carrying the push's id.
        b.send(Response.response(push, Constants.Status.OK).build());

        // Once B is online, A's next message goes straight to B's connection.
        typed.setContent("yes");
        Request again = Request.newRequest("/r/com.taobao.idle.message.chat.send");
        again.payload(JSON.toJSONString(ChatMessage.generatorChatMessage(subject, typed)).getBytes(StandardCharsets.UTF_8));
        assertEquals(Constants.Status.OK, a.ask(again).status());
        // This push has to come without B registering again, so it shows live delivery over the
        // open connection.
        Request live = (Request) b.next();
        assertEquals("yes", JSON.parseObject(new String(live.payload(), StandardCharsets.UTF_8), MessageContent.class).getContent());
    }
}
