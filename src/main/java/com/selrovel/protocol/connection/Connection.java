/*
 * Base class for one client connection. connect() reads the URI into an address, a transport
 * protocol and, for lws, a handshake context, then calls the subclass's doConnect. The subclass
 * reports a connected socket through onSocketConnect. Outgoing messages wait one at a time in
 * sendBuffer after write(). onWritable encodes and flushes the waiting message when the subclass
 * reports the socket writable. Incoming bytes reach onReadBytes, are unwrapped by the lws context
 * when that protocol is in use, decoded by codecHandler and passed to the Listener. close() and
 * the lws failure callback both release the socket through ioPoll and the subclass's doClose.
 */
package com.selrovel.protocol.connection;

import android.annotation.TargetApi;

import com.selrovel.lws.client.ClientContext;
import com.selrovel.lws.client.ClientSideCodec;
import com.selrovel.lws.protocol.Data;
import com.selrovel.lws.protocol.HelloRequest;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.LwsListener;
import com.selrovel.lws.protocol.LwsSession;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.attribute.DefaultAttributeMap;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.util.LWTlsUtil;
import com.selrovel.protocol.util.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(8)
public abstract class Connection extends DefaultAttributeMap {

    /**
     * Line separator used when logWire builds its log text.
     */
    static final String LF = "\n";

    /**
     * Shared exception instances used as throw values and close reasons instead of new objects per
     * failure; the static block clears the stack traces of the ones it lists.
     */
    public static final NotYetConnectedException NOT_YET_CONNECTED_EXCEPTION = new NotYetConnectedException();
    public static final ResetCloseException RESET_CLOSE_EXCEPTION = new ResetCloseException();
    public static final DestroyCloseException DESTROY_CLOSE_EXCEPTION = new DestroyCloseException();
    public static final NetworkChangeCloseException NETWORK_CHANGE_CLOSE_EXCEPTION = new NetworkChangeCloseException();
    public static final LaterException LATER_EXCEPTION = new LaterException();
    public static final ConnectException CONNECT_EXCEPTION = new ConnectException();
    public static final DieException DIE_EXCEPTION = new DieException();
    public static final CheckException CHECK_EXCEPTION = new CheckException();

    /**
     * Built in connect() from the URI host and port, for the subclass's doConnect to use.
     */
    InetSocketAddress address;

    /**
     * write() refuses messages unless this is true. close() uses it to choose between
     * onDisconnected and onConnectFailed.
     */
    public volatile boolean networkConnected = false;

    /**
     * Set by release() and by a failed connect(); once set, close() does nothing.
     */
    public volatile boolean closed = false;

    /**
     * While false, onWritable may merge the cached headers into an outgoing Request.
     */
    public volatile boolean authed = false;

    Logger logger = LoggerFactory.getFileLogger();

    /**
     * Wall-clock milliseconds, set after each message that onWritable sends.
     */
    public long lastSendTime = 0L;

    /**
     * Wall-clock milliseconds, set on every call to onReadBytes.
     */
    public long lastReceiveTime = 0L;

    /**
     * True when the lws hello carried a session id, meaning a stored session was offered for
     * resumption.
     */
    public volatile boolean reuse = false;

    /**
     * Holds at most one outgoing message. write() fills it and throws LATER_EXCEPTION while it is
     * occupied; onWritable or lwsHeartbeat empties it once the message is sent.
     */
    Message sendBuffer = null;

    /**
     * Maps the id of each Request that onWritable sent to the EMPTY marker. It is a concurrent map
     * and is read through getSendOutBuffer.
     */
    final Map<String, byte[]> sendOutBuffer = new ConcurrentHashMap<String, byte[]>();

    // lock sendBuffer write
    final Object sendLock = new Object();

    /**
     * Becomes true when an unauthed Request is chosen to carry the cache headers;
     * refreshCacheHeaders sets it back to false so a later request can carry them again.
     */
    AtomicBoolean withCacheHeaderRequest = new AtomicBoolean(false);

    /**
     * Marker value stored in sendOutBuffer; only the keys carry meaning.
     */
    final byte[] EMPTY = new byte[0];

    /**
     * Accumulates bytes on the non-lws path between reads. put throws BufferOverflowException if a
     * chunk exceeds the free space of these 8192 bytes.
     */
    final ByteBuffer readBuffer = ByteBuffer.allocate(8192);

    /**
     * Reused on every lws read: it is cleared, then the context fills it with the unwrapped
     * frames.
     */
    List<byte[]> decodeOut = new ArrayList<byte[]>();

    /**
     * Hex string from genUUID, shown at the start of print().
     */
    private String id;

    IOType ioType;

    public Listener listener;

    private ClientContext context;

    Protocol protocol;

    CodecHandler codecHandler;

    /**
     * Timers for the whole connection, the socket connect and the lws handshake, plus the reuse
     * flag.
     */
    public ConnectStat stat;

    IOPoll ioPoll;

    /**
     * Headers added to the first unauthed Request; may be null or empty, in which case nothing is
     * added.
     */
    Map<String, String> cacheHeaders;

    /**
     * May be null. When present, it carries the lws session, the sni and the auth flag from one
     * connection to the next.
     */
    private SessionContext sessionContext;

    private static final StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];

    static {
        NOT_YET_CONNECTED_EXCEPTION.setStackTrace(EMPTY_STACK);
        RESET_CLOSE_EXCEPTION.setStackTrace(EMPTY_STACK);
        NETWORK_CHANGE_CLOSE_EXCEPTION.setStackTrace(EMPTY_STACK);
        LATER_EXCEPTION.setStackTrace(EMPTY_STACK);
        CONNECT_EXCEPTION.setStackTrace(EMPTY_STACK);
        DIE_EXCEPTION.setStackTrace(EMPTY_STACK);
        DESTROY_CLOSE_EXCEPTION.setStackTrace(EMPTY_STACK);
    }

    /**
     * Set by connect(); getAddress and getUri read it.
     */
    URI uri;

    /**
     * The total timer starts here, at construction, not at connect().
     */
    protected Connection(IOType ioType, Listener listener, IOPoll<? extends Connection> ioPoll, Map<String, String> cacheHeaders, SessionContext sessionContext) {
        this.id = genUUID();
        this.ioType = ioType;
        this.listener = listener;
        this.codecHandler = new CodecHandler(150, 1000, 1);
        this.stat = new ConnectStat();
        this.ioPoll = ioPoll;
        this.cacheHeaders = cacheHeaders;
        this.sessionContext = sessionContext;
        this.stat.total.start();
    }

    /**
     * Never throws: any failure, including one from doConnect, marks the connection closed and
     * reports onConnectFailed. For lws, the stored session is offered only when sessionContext
     * exists and its sni is absent or equal to the new one. For example, a stored sni edge1 and a
     * new sni edge2 means no session is offered and the stored sni stays edge1.
     */
    public void connect(URI uri, String vhost) {
        try {
            this.uri = uri;
            address = new InetSocketAddress(uri.getHost(), uri.getPort());
            protocol = Protocol.get(uri.getScheme());
            if (protocol == Protocol.LWS) {
                String sni = getSNI(uri.getQuery());
                // The user agent is vhost, then "/a", then the SDK version; for example, vhost app
                // gives app/a followed by that version.
                String ua = vhost + "/a" + Config.SDK_VERSION;
                this.context = new ClientContext(sni, LWTlsUtil.getSign(sni), ua, null);
                logger.i("[Wtls] lws handshake ua " + ua);
                String oldSni = sessionContext == null ? null : sessionContext.getSni();
                if ((oldSni == null || oldSni.equals(sni)) && sessionContext != null) {
                    context.setSession(sessionContext.getLwsSession());
                    sessionContext.setSni(sni);
                }
            }
            stat.socket.start();
            doConnect();
        } catch (Throwable e) {
            closed = true;
            logger.e("[Connection] connect error", e);
            listener.onConnectFailed(this, e);
        }
    }

    /**
     * The check and the assignment share sendLock, so two concurrent callers can't both fill
     * sendBuffer; the second one gets LATER_EXCEPTION.
     */
    public void write(Message message) throws IOException {
        if (!this.networkConnected) {
            throw NOT_YET_CONNECTED_EXCEPTION;
        }
        synchronized (sendLock) {
            if (null != sendBuffer) {
                throw LATER_EXCEPTION;
            }
            sendBuffer = message;
        }
    }

    public Message getSendBuffer() {
        return sendBuffer;
    }

    public Map<String, byte[]> getSendOutBuffer() {
        return sendOutBuffer;
    }

    /**
     * close this connection in person
     */
    public void close(Exception e) {
        // release() sets closed, so only the first call gets through here. A ResetCloseException
        // also drops the waiting sendBuffer before onDisconnected; other reasons leave it in
        // place. If the network never came up, the reason goes to onConnectFailed instead.
        if (!closed) {
            logger.e("[Connection] close connection", e);
            release();
            if (networkConnected) {
                if (e instanceof ResetCloseException) {
                    sendBuffer = null;
                }
                listener.onDisconnected(this, e);
            } else {
                listener.onConnectFailed(this, e);
            }
        }
    }

    /**
     * closed is set before doClose, so if doClose throws, the connection still counts as closed
     * and the error is only logged.
     */
    private void release() {
        ioPoll.unregister(this);
        closed = true;
        try {
            doClose();
        } catch (Throwable e1) {
            logger.e("[Connection] close error" + e1.getMessage(), e1);
        }
    }

    /**
     * Read timeout comes from Config. Closing lingers up to 4 seconds to flush unsent data.
     * Nagle's delay is off, and both socket buffers are 64 KiB.
     */
    private void config(Socket socket) throws IOException {
        socket.setSoTimeout(Config.SOCKET_TIMEOUT);
        socket.setSoLinger(true, 4);
        socket.setReuseAddress(false);
        socket.setKeepAlive(false);
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(64 * 1024);
        socket.setSendBufferSize(64 * 1024);
    }

    /**
     * For lws, the network is not reported connected here. A hello is sent instead, and
     * onNetworkConnected waits for onHandshakeDone or reAuth in onReadBytes; other protocols
     * report it at once. refreshSession runs this again to send a fresh hello. Any error while
     * building or sending the hello surfaces as CONNECT_EXCEPTION.
     */
    protected void onSocketConnect() throws IOException {
        config(socket());
        stat.socket.end();
        if (protocol == Protocol.LWS) {
            try {
                HelloRequest hello = context.helloRequest();
                reuse = hello.sessionId() != null;
                stat.setReuse(reuse);
                stat.wtls.start();
                logger.w("[Handshake] with reuse " + reuse);
                doWrite(ClientSideCodec.encode(hello));
            } catch (Exception e) {
                logger.e("[Wtls] handshake error", e);
                throw CONNECT_EXCEPTION;
            }
        } else {
            listener.onNetworkConnected(this);
        }
    }

    /**
     * Returns the value of the first sni= argument in the query, or "default" when the query is
     * null, empty or has no such argument. For example, "a=1&sni=edge1&sni=edge2" gives edge1.
     */
    private String getSNI(String query) {
        String sni = "default";
        if (query != null && query.length() > 0) {
            for (String arg : query.split("&")) {
                if (arg.startsWith("sni=")) {
                    sni = arg.substring(4);
                    break;
                }
            }
        }
        return sni;
    }

    /**
     * Non-lws protocols write the buffer as it is. For lws, the context turns the buffer's backing
     * array into Data records, each encoded and written on its own; the processor, if any, is told
     * after each record.
     */
    private void sendWithLws(ByteBuffer buffer, Request.Processor processor) throws IOException {
        if (protocol != Protocol.LWS) {
            doWrite(buffer);
        } else {
            int len = buffer.remaining();
            int sent = 0;
            List<Data> datas = new ArrayList<Data>();
            context.dataRequest(buffer.array(), datas);
            for (Data data : datas) {
                doWrite(ClientSideCodec.encode(data));
                process(processor, sent, len);
            }
        }
    }

    /**
     * A null processor means no progress report; onWritable always passes null.
     */
    void process(Request.Processor processor, int write, int len) {
        if (processor != null) {
            processor.on(write, len);
        }
    }

    /**
     * Returns true only if cache headers were attached since the last refresh, and re-arms the
     * flag so the next unauthed Request gets them again.
     */
    public boolean refreshCacheHeaders() {
        logger.i("[CACHE-HEADER] refresh");
        return withCacheHeaderRequest.compareAndSet(true, false);
    }

    /**
     * Does nothing without a waiting message. A heartbeat may go out as an lws ping instead of a
     * message. The first unauthed Request after arming takes every cached header it lacks; its own
     * values win. The flag is claimed even when cacheHeaders is empty.
     */
    protected void onWritable() throws IOException {
        if (sendBuffer != null && !lwsHeartbeat()) {
            // compareAndSet lets only one Request per arming take the cached headers.
            if (!authed && sendBuffer instanceof Request && withCacheHeaderRequest.compareAndSet(false, true)) {
                if (cacheHeaders != null && !cacheHeaders.isEmpty()) {
                    for (Map.Entry<String, String> cacheHeader : cacheHeaders.entrySet()) {
                        String key = cacheHeader.getKey();
                        if (!sendBuffer.contains(key)) {
                            sendBuffer.set(key, cacheHeader.getValue());
                        }
                    }
                    // Lists the cached header names separated by spaces; for example, keys a and b
                    // give "a b", in the map's iteration order.
                    sendBuffer.set("cache-header", StringUtils.join(cacheHeaders.keySet().iterator(), ' '));
                    logger.i("[CACHE-HEADER] request " + sendBuffer.startLine());
                }
            }
            ByteBuffer buffer = codecHandler.encode(sendBuffer);
            sendWithLws(buffer, null);
            logWire(sendBuffer);
            if (sendBuffer instanceof Request) {
                // Records the id of the sent Request; responses are not recorded.
                sendOutBuffer.put(sendBuffer.getId(), EMPTY);
            }
            lastSendTime = System.currentTimeMillis();
            sendBuffer = null;
        }
    }

    /**
     * Applies only to messages with the HEART_BEAT attribute, on lws, when context.version is
     * above 0. The message is then dropped and a ping is written instead. Any other heartbeat is
     * encoded and sent like a normal message.
     */
    private boolean lwsHeartbeat() throws IOException {
        boolean heartbeat = false;
        if (sendBuffer.booleanAttr(Attributes.HEART_BEAT) && protocol == Protocol.LWS && context.version > 0) {
            logger.i("[Wtls] lws heartbeat ping");
            doWrite(ClientSideCodec.encode(context.ping()));
            sendBuffer = null;
            heartbeat = true;
        }
        return heartbeat;
    }

    /**
     * Logs at debug: the connection label, the start line (requests prefixed with "LWP "), one
     * key:value line per header value, then a blank line.
     */
    private void logWire(Message message) {
        StringBuilder builder = new StringBuilder(print()).append(LF);
        if (message instanceof Request) {
            builder.append("LWP ").append(((Request) message).startLine());
        } else {
            builder.append(message.startLine());
        }
        builder.append(LF);
        Map<String, List<String>> headers = message.getHeaders();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String val : entry.getValue()) {
                builder.append(entry.getKey()).append(":").append(val).append(LF);
            }
        }
        builder.append(LF);
        logger.d(builder.toString());
    }

    /**
     * On lws, the context may call the listener below during this call, before any decoded frames
     * are delivered. Each unwrapped frame is decoded separately and its messages go to the
     * Listener in order.
     */
    protected void onReadBytes(ByteBuffer bytes) throws IOException {
        lastReceiveTime = System.currentTimeMillis();
        if (protocol == Protocol.LWS) {
            decodeOut.clear();
            context.onReadBytes(bytes, decodeOut, new LwsListener() {
                // Forgets the stored session and auth, then reruns onSocketConnect to send a fresh
                // hello. If that fails, it releases the socket and reports onConnectFailed.
                @Override
                public void refreshSession() {
                    logger.i("[Wtls] lws handshake session refresh");
                    if (sessionContext != null) {
                        sessionContext.setLwsSession(null);
                        sessionContext.setAuthed(false);
                    }
                    try {
                        Connection.this.onSocketConnect();
                    } catch (IOException e) {
                        release();
                        logger.e("[Wtls] connect error", e);
                        listener.onConnectFailed(Connection.this, e);
                    }
                }

                // Ends the handshake timer. When sessionContext exists, it stores the session and
                // its hex id in Config._SID for resumption, then reports the network connected.
                @Override
                public void onHandshakeDone() {
                    stat.wtls.end();
                    LwsSession session = context.getSession();
                    String encodeHexString = LWTlsUtil.encodeHexString(session.getId());
                    logger.i("[Wtls] lws handshake done");
                    if (sessionContext != null) {
                        Config._SID = encodeHexString;
                        sessionContext.setLwsSession(session);
                    }
                    listener.onNetworkConnected(Connection.this);
                }

                // Same as onHandshakeDone, but also clears authed in sessionContext so a new
                // authentication is needed.
                @Override
                public void reAuth() {
                    stat.wtls.end();
                    LwsSession session = context.getSession();
                    String encodeHexString = LWTlsUtil.encodeHexString(session.getId());
                    logger.i("[Wtls] lws handshake done, need reAuth");
                    if (sessionContext != null) {
                        Config._SID = encodeHexString;
                        sessionContext.setLwsSession(session);
                        sessionContext.setAuthed(false);
                    }
                    listener.onNetworkConnected(Connection.this);
                }

                // Answers a server ping with a pong; a write error here is only logged and does
                // not close the connection.
                @Override
                public void onPing() {
                    logger.i("[Wtls] server ping");
                    try {
                        Connection.this.doWrite(ClientSideCodec.encode(context.pong()));
                    } catch (IOException e) {
                        logger.i("[Wtls] reply pong error", e);
                    }
                }

                // Delivers the server pong to the Listener as the synthetic 200 response from
                // pong().
                @Override
                public void onPong() {
                    logger.i("[Wtls] server pong");
                    listener.onRead(Connection.this, pong());
                }

                // Drops the stored session and auth so the next connect starts a full handshake,
                // then reports the reason as an LwsException.
                @Override
                public void onFailed(String reason) {
                    logger.e("[Wtls] onFailed " + reason);
                    if (sessionContext != null) {
                        sessionContext.setLwsSession(null);
                        sessionContext.setAuthed(false);
                    }
                    // Releases the socket and sets closed, so a later close() does nothing.
                    release();
                    LwsException exception = new LwsException(reason);
                    listener.onConnectFailed(Connection.this, exception);
                }
            });
            // Each frame is decoded on its own, so its bytes are not joined with the next frame's.
            for (byte[] frame : decodeOut) {
                List<Message> messages = codecHandler.onReceived(ByteBuffer.wrap(frame));
                for (Message msg : messages) {
                    logWire(msg);
                    listener.onRead(this, msg);
                }
            }
        } else {
            // Appends the new bytes, flips to read what has built up, decodes every full message,
            // then compact keeps any partial tail at the front for the next call.
            readBuffer.put(bytes);
            ((Buffer) readBuffer).flip();
            List<Message> messages = codecHandler.onReceived(readBuffer);
            for (Message msg : messages) {
                logWire(msg);
                listener.onRead(this, msg);
            }
            readBuffer.compact();
        }
    }

    /**
     * Synthetic response with status 200 and MessageID("0", 0), used to report a server pong.
     */
    private Message pong() {
        Response response = new Response(200, new MessageID("0", 0));
        return response;
    }

    protected abstract void doWrite(ByteBuffer bytes) throws IOException;

    protected abstract Socket socket();

    /**
     * Gives "[id local >>> remote]", or "[id NotYetConnected]" when socket() returns null; the id
     * part is left out when the id is null.
     */
    public String print() {
        StringBuilder sb = new StringBuilder("[");
        if (id != null) {
            sb.append(id).append(" ");
        }
        Socket socket = socket();
        if (socket != null) {
            sb.append(socket.getLocalSocketAddress()).append(" >>> ");
            sb.append(socket.getRemoteSocketAddress());
        } else {
            sb.append("NotYetConnected");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns an empty string before connect() has set uri.
     */
    public String getAddress() {
        return uri == null ? "" : uri.getHost();
    }

    public URI getUri() {
        return uri;
    }

    public String id() {
        return id;
    }

    protected abstract void doConnect() throws IOException;

    protected abstract void doClose() throws IOException;

    /**
     * Hashes 16 random bytes into a name-based UUID and keeps only its high 64 bits in hex.
     * Long.toHexString drops leading zeros, so the result can be shorter than 16 characters.
     */
    private String genUUID() {
        Random rand = new Random();
        byte[] buf = new byte[16];
        rand.nextBytes(buf);
        UUID uuid = UUID.nameUUIDFromBytes(buf);
        String str = Long.toHexString(uuid.getMostSignificantBits());
        return str;
    }

    /**
     * Callbacks through which a connection reports its state and incoming messages.
     */
    public static interface Listener {

        void onNetworkConnected(Connection connection);

        void onNetworkUnavailable();

        void onConnected(Connection connection);

        void onConnectFailed(Connection connection, Throwable error);

        void onDisconnected(Connection connection, Throwable error);

        void onRead(Connection connection, Message message);

    }

    /**
     * No-op implementations so a subclass overrides only the callbacks it needs.
     */
    public static abstract class ListenerAdapter implements Listener {

        @Override
        public void onRead(Connection connection, Message message) {

        }

        @Override
        public void onNetworkConnected(Connection connection) {

        }

        @Override
        public void onConnectFailed(Connection connection, Throwable error) {

        }

        @Override
        public void onConnected(Connection connection) {

        }

        @Override
        public void onDisconnected(Connection connection, Throwable error) {

        }

        @Override
        public void onNetworkUnavailable() {

        }
    }

    public static enum Protocol {
        TCP,
        TLS,
        LWS;

        /**
         * "lws" gives LWS and "tls" gives TLS; any other scheme, including null, gives TCP.
         */
        public static Protocol get(String schema) {
            return "lws".equals(schema) ? LWS : "tls".equals(schema) ? TLS : TCP;
        }
    }

    public static enum IOType {
        NIO, BIO, EXTERNAL
    }

    public static interface PollAble {
        void putPending(Message message, Connection connection);

        Message poll(Connection connection, long interval);

        void putBack(Connection connection, Message message);

        void wakeup();
    }

    public static class CheckException extends IOException {
        public CheckException() {
            super("ConnectException");
        }
    }

    public static class DieException extends IOException {
        public DieException() {
            super("DieException");
        }
    }

    public static class ConnectException extends IOException {
        public ConnectException() {
        }

        public ConnectException(String message) {
            super(message);
        }
    }

    public static class LaterException extends IOException {
        public LaterException() {
            super("LaterException");
        }
    }

    public static class NetworkChangeCloseException extends IOException {
        public NetworkChangeCloseException() {
            super("NetworkChangeCloseException");
        }
    }

    public static class DestroyCloseException extends IOException {
        public DestroyCloseException() {
            super("DestroyCloseException");
        }
    }

    public static class ResetCloseException extends IOException {
        public ResetCloseException() {
            super("ResetCloseException");
        }
    }

    public static class NotYetConnectedException extends IOException {
        public NotYetConnectedException() {
            super("NotYetConnectedException");
        }
    }
}
