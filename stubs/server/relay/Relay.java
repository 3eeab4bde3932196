// Replacement for the chat channel's server: a small TCP server on this machine (127.0.0.1) that
// speaks the channel's plain (tcp://) wire format: a start line ("LWP <url>" for a request, the
// status code for a response), "name:value" header lines, an empty line, then "len" bytes of
// payload (gzipped when "zip" is true); lines end with CRLF and "mid" ("id count") pairs a response
// with its request. A "/reg" request names its user by its "token" header. A request whose JSON
// payload names a receiver ("recevierUserId" as the app's chat message has it, or "receiverId") is
// relayed to that user's connection as a request to "/push/<vhost>" carrying the message as the app
// reads it; pushes that can't be handed on, or are not acknowledged, wait until the user registers.
package server.relay;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Relay {

    public static final int DEFAULT_PORT = 8901;

    /** The push topic the app subscribes to is "/push/" + its "lwp.vhost"; its extension names "idlefish". */
    public static final String DEFAULT_VHOST = "idlefish";

    private final String pushUrl;
    private final Map<String, Peer> online = new HashMap<String, Peer>();
    private final Map<String, List<byte[]>> waiting = new HashMap<String, List<byte[]>>();
    private ServerSocket server;
    private long nextId = 1;

    public Relay(String vhost) {
        this.pushUrl = "/push/" + vhost;
    }

    /** Starts on 127.0.0.1:port (0 takes a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(new Peer(socket));
                            }
                        }, "relay-conn");
                        t.setDaemon(true);
                        t.start();
                    }
                } catch (IOException closed) {
                    // the server socket was closed by stop()
                }
            }
        }, "relay-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String vhost = args.length > 1 ? args[1] : DEFAULT_VHOST;
        System.out.println("relay at tcp://127.0.0.1:" + new Relay(vhost).start(port));
        Thread.currentThread().join();
    }

    /** One message as read off or written to the wire. */
    static final class Msg {
        String start;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] payload;

        boolean isRequest() {
            return start.startsWith("LWP ");
        }

        String url() {
            return start.substring(4).trim();
        }

        String mid() {
            String mid = headers.get("mid");
            return mid == null ? null : mid.trim().split(" ")[0];
        }
    }

    final class Peer {
        final Socket socket;
        String user;
        /** Pushes sent and not yet acknowledged, by mid. */
        final Map<String, byte[]> unacked = new LinkedHashMap<String, byte[]>();

        Peer(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(String start, String mid, Map<String, String> headers, byte[] payload) throws IOException {
            StringBuilder sb = new StringBuilder(start).append("\r\n").append("mid:").append(mid).append("\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                sb.append(h.getKey()).append(':').append(h.getValue()).append("\r\n");
            }
            if (payload != null) {
                sb.append("len:").append(payload.length).append("\r\n");
            }
            sb.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            if (payload != null) {
                out.write(payload);
            }
            out.flush();
        }

        void respond(Msg request, int status, Map<String, String> headers, byte[] payload) throws IOException {
            write(String.valueOf(status), request.headers.get("mid"), headers, payload);
        }

        void push(byte[] message) throws IOException {
            String mid;
            synchronized (Relay.this) {
                mid = "r" + (nextId++);
                unacked.put(mid, message);
            }
            write("LWP " + pushUrl, mid + " 0", new LinkedHashMap<String, String>(), message);
        }
    }

    void serve(Peer peer) {
        try {
            InputStream in = peer.socket.getInputStream();
            Msg msg;
            while ((msg = read(in)) != null) {
                if (msg.isRequest()) {
                    onRequest(peer, msg);
                } else {
                    synchronized (this) {
                        peer.unacked.remove(msg.mid());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection broke or sent what can't be read; it is dropped below
        } finally {
            Peer newer = null;
            List<byte[]> resend;
            synchronized (this) {
                resend = new ArrayList<byte[]>(peer.unacked.values());
                peer.unacked.clear();
                if (peer.user != null && online.get(peer.user) == peer) {
                    online.remove(peer.user);
                }
                if (peer.user != null) {
                    newer = online.get(peer.user);
                    if (newer == null) {
                        for (byte[] message : resend) {
                            queue(peer.user, message);
                        }
                    }
                }
            }
            try {
                peer.socket.close();
                if (newer != null) {
                    for (byte[] message : resend) {
                        newer.push(message);
                    }
                }
            } catch (IOException ignored) {
                // a newer connection that broke too requeues what it did not acknowledge itself
            }
        }
    }

    private void onRequest(Peer peer, Msg request) throws IOException {
        String url = request.url();
        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (url.equals("/!")) {
            peer.respond(request, 200, headers, null);
            return;
        }
        if (url.equals("/reg")) {
            String token = request.headers.get("token");
            if (token == null || token.trim().isEmpty()) {
                peer.respond(request, 401, headers, null);
                return;
            }
            List<byte[]> held;
            synchronized (this) {
                peer.user = token.trim();
                online.put(peer.user, peer);
                held = waiting.remove(peer.user);
            }
            headers.put("reg-uid", peer.user);
            peer.respond(request, 200, headers, null);
            if (held != null) {
                for (byte[] message : held) {
                    peer.push(message);
                }
            }
            return;
        }
        if (peer.user == null) {
            peer.respond(request, 401, headers, null);
            return;
        }
        JSONObject sent;
        try {
            sent = new JSONObject(new String(request.payload == null ? new byte[0] : request.payload, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            peer.respond(request, 400, headers, null);
            return;
        }
        byte[] message = relay(peer.user, sent);
        if (message == null) {
            peer.respond(request, 400, headers, null);
            return;
        }
        peer.respond(request, 200, headers, message);
    }

    /** Whether the user is connected (registered) now. */
    public synchronized boolean isOnline(String user) {
        return online.containsKey(user);
    }

    /**
     * Sends what {@code sender} sent to the receiver it names (pushed now, or held until the receiver
     * registers); returns the message as pushed, or null when it names no receiver.
     */
    public byte[] relay(String sender, JSONObject sent) {
        String receiver = sent.optString("recevierUserId", sent.optString("receiverId", ""));
        if (receiver.isEmpty() || "0".equals(receiver)) {
            return null;
        }
        byte[] message = toMessageContent(sender, receiver, sent);
        Peer to;
        synchronized (this) {
            to = online.get(receiver);
            if (to == null) {
                queue(receiver, message);
            }
        }
        if (to != null) {
            try {
                to.push(message);
            } catch (IOException broken) {
                // the receiver's serve() loop ends on the broken socket and requeues its unacked pushes
            }
        }
        return message;
    }

    /**
     * The message as the app reads a pushed one: sender and receiver ids, the sent fields (a trade line's kind, subType,
     * and its card, appendInfoMap, too), an id and a time; one sent with its text alone is a chat message (type 3, CHAT)
     * sent at that time.
     */
    private byte[] toMessageContent(String sender, String receiver, JSONObject sent) {
        JSONObject out = new JSONObject();
        try {
            for (String key : new String[] {"uniqKey", "type", "itemId", "content", "mediaType", "mediaUrl",
                    "mediaAttr", "clientMessageId", "clientSendMsgTime", "senderNick", "subType", "appendInfoMap"}) {
                if (sent.has(key)) {
                    out.put(key, sent.get(key));
                }
            }
            synchronized (this) {
                out.put("id", nextId++);
            }
            long now = System.currentTimeMillis();
            out.put("senderId", number(sender));
            out.put("receiverId", number(receiver));
            out.put("createTimeStamp", now);
            if (!out.has("type")) {
                out.put("type", 3);
            }
            if (!out.has("clientSendMsgTime")) {
                out.put("clientSendMsgTime", String.valueOf(now));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Object number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id;
        }
    }

    private void queue(String user, byte[] message) {
        List<byte[]> list = waiting.get(user);
        if (list == null) {
            list = new ArrayList<byte[]>();
            waiting.put(user, list);
        }
        list.add(message);
    }

    /** Reads one message, or returns null when the stream ends between messages. */
    static Msg read(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int matched = 0;
        while (matched < 4) {
            b = in.read();
            if (b < 0) {
                if (head.size() == 0) {
                    return null;
                }
                throw new IOException("stream ended inside a message");
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        String[] lines = new String(head.toByteArray(), StandardCharsets.UTF_8).split("\r\n");
        Msg msg = new Msg();
        msg.start = lines[0];
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && !msg.headers.containsKey(lines[i].substring(0, colon))) {
                msg.headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        String len = msg.headers.get("len");
        int size = len == null ? 0 : Integer.parseInt(len.trim());
        byte[] body = new byte[size];
        for (int off = 0; off < size; ) {
            int n = in.read(body, off, size - off);
            if (n < 0) {
                throw new IOException("stream ended inside a payload");
            }
            off += n;
        }
        if ("true".equals(msg.headers.get("zip"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(body));
            byte[] buf = new byte[4096];
            for (int n; (n = gz.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        msg.payload = body;
        return msg;
    }
}
