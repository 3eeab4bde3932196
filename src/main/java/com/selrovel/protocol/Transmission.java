/*
 * Manages a client's pool of protocol connections: one master, an optional backup that can take
 * over as master, and up to three slavers for messages tagged SLAVER. send registers each request
 * in the shared pending map with a Timeout or BackupTimer task, then queues the message in waiting
 * (master-type connections) or slaverWaiting (slavers), and connections pull from those queues
 * through poll. Connections report back through onNetworkConnected, onConnected, onRead,
 * onDisconnected and onConnectFailed. Once a link is up, an auth request carrying LAST_TOKEN is
 * written directly to it, and queued messages that need auth are held until the auth succeeds or
 * the session is already authed. On disconnect or failure, unanswered requests are requeued or
 * answered locally, and KeepConnect drives reconnection of the master.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.ExtensionWrap;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.TokenListener;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.BioPoll;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.connection.IOPoll;
import com.selrovel.protocol.connection.KeepConnect;
import com.selrovel.protocol.connection.NioPoll;
import com.selrovel.protocol.connection.SessionContext;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Pending;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.log.LogUploader;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.log.PerfLogger;
import com.selrovel.protocol.network.Network;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.push.PushDispatch;
import com.selrovel.protocol.schedule.ScheduleEngine;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.AndroidUtils;
import com.selrovel.protocol.util.LWTlsUtil;
import com.selrovel.protocol.util.StringUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the listener for connections, network changes and KeepConnect, and as the message source
 * connections poll; every callback reads and replaces the shared master, backup and slavers
 * fields.
 */
public class Transmission implements Connection.Listener, Network.Listener, KeepConnect.Listener,
        Attributes, Connection.PollAble, CommandHandler.Command {

    Logger logger = LoggerFactory.getFileLogger();

    /**
     * master drains waiting and its auth marks the session authed; backup is a MASTER-type
     * connection opened by BackupTimer that swaps in as master once authed. volatile so a
     * reference replaced in one thread is seen by others.
     */
    volatile Connection master;
    volatile Connection backup;
    /**
     * Slaver connections drain slaverWaiting; initConnection caps their number at
     * ConnectType.SLAVER.max (3).
     */
    volatile List<Connection> slavers;

    /**
     * Created lazily by checkIOPoll on first initConnection and replaced when the requested IOType
     * differs from the running poll.
     */
    IOPoll ioPoll;
    IOExecutor ioExecutor;
    KeepConnect keepConnect;
    ScheduleEngine scheduleEngine;

    /**
     * Null until the first onChange; send treats null as no network and shortens timeouts, while
     * poll's wifi-only check lets requests through when it is null.
     */
    Network.State lastNetworkState;

    /**
     * Copy-on-write so addListener can run while NotifyTask or logAccess iterate over the list.
     */
    List<NetworkListener> listeners;

    Extension extension;

    SessionContext sessionContext;

    /**
     * waiting feeds master-type connections (master and backup), slaverWaiting feeds slavers;
     * setExtension gives both the extension's no-auth URIs and vhost.
     */
    Pending waiting = new Pending();
    Pending slaverWaiting = new Pending();

    /**
     * When extension is null the queues keep their defaults and the extension field stays null
     * until setExtension is called.
     */
    public Transmission(IOExecutor ioExecutor, Extension extension, ScheduleEngine scheduleEngine) {
        this.extension = extension;
        slavers = new LinkedList<Connection>();
        this.ioExecutor = ioExecutor;
        listeners = new CopyOnWriteArrayList<NetworkListener>();
        keepConnect = new KeepConnect(ioExecutor, this);
        this.scheduleEngine = scheduleEngine;
        if(extension != null){
            setExtension(extension);
        }
        sessionContext = new SessionContext();
    }

    /**
     * The field holds the ExtensionWrap, while the queue settings and TLS keys are read from the
     * unwrapped argument.
     */
    public void setExtension(Extension extension){
        this.extension =  new ExtensionWrap(extension);
        waiting.setNoAuthUris(extension.noAuthUris());
        waiting.setVhost(extension.vhost());
        slaverWaiting.setNoAuthUris(extension.noAuthUris());
        slaverWaiting.setVhost(extension.vhost());

        // Static field, so the keys apply to every TLS connection made through LWTlsUtil, not just
        // this instance.
        LWTlsUtil.sniPubKeys = extension.pubkeys();
    }

    /**
     * Both public entry points differ only in the cause passed to close; onDisconnected and
     * onConnectFailed skip reconnecting on a DestroyCloseException cause unless Config.KEEP_ALIVE
     * is set.
     */
    public void reset() {
        reset(Connection.RESET_CLOSE_EXCEPTION);
    }

    public void destroy() {
        reset(Connection.DESTROY_CLOSE_EXCEPTION);
    }

    /**
     * Clearing LAST_TOKEN makes the next auth call with the same token go through instead of
     * short-circuiting. pending is cleared here without answering, so Timeout tasks already posted
     * find no entry and return silently.
     */
    private void reset(IOException cause) {
        LAST_TOKEN = null;
        waiting.clear();
        slaverWaiting.clear();
        pending.clear();
        sessionContext.reset();

        close(cause);
    }

    /**
     * Recreates missing connections first, so a heartbeat after a drop starts reconnecting even
     * though the ping itself is skipped.
     */
    public void heartbeat() {
        checkConnection();
        ping();
    }

    private void ping() {
        try {
            if (master != null && master.networkConnected) {
                // A fixed message id and the MAY_DIE_WAIT timeout; the empty reply means only
                // Timeout reacts, and it does not close the sender when that sender is still
                // master.
                Request ping = Request.request("/!", new MessageID("0", 0), (int) Config.MAY_DIE_WAIT);
                ping.attr(HEART_BEAT).set(true);
                ping.setReply(new Reply<Response>() {
                    @Override
                    public void on(Response response) {
                    }
                });
                send(ping);
            }else{
                logger.i("[Ping] master not connected");
            }
        } catch (Exception e) {
            logger.e("[Ping] error", e);
        }
    }

    /**
     * The slaver branch relies on initConnection to enforce the slaver cap, so calling this
     * repeatedly with slaver messages queued adds at most three slavers.
     */
    private void checkConnection() {
        if (master == null) {
            initConnection(Config.IO_TYPE, ConnectType.MASTER);
        }

        if (!slaverWaiting.isEmpty()) {
            initConnection(Config.IO_TYPE, ConnectType.SLAVER);
        }
    }

    /**
     * Synchronized on this, like auth and retrieveAfterClosed. The MASTER branch replaces master
     * unconditionally, so callers check master for null first. The master gets the shared
     * sessionContext, slavers get none. With three slavers already open, connection stays null and
     * nothing starts.
     */
    synchronized void initConnection(Connection.IOType ioType, ConnectType connectType) {
        Connection connection = null;
        checkIOPoll(ioType);

        Map<String, String> cacheHeaders = getCacheHeaders();
        if (connectType == ConnectType.MASTER) {
            connection = ioPoll.create(this, cacheHeaders, sessionContext);
            master = connection;
        } else if (slavers.size() < ConnectType.SLAVER.max) {
            connection = ioPoll.create(this, cacheHeaders, null);
            slavers.add(connection);
        }
        if (connection != null) {
            connection.attr(CONNECT_TYPE).set(connectType);
            logger.i("[Connection] init connection %s %s to %s", ioType, connectType, connection.print());
            startConnection(connection);
        }
    }

    /**
     * Extension headers win for ua and did, which are only filled in when absent, while vhost is
     * always overwritten. Example: extension headers {ua: x} with vhost v yield {ua: x, did:
     * device id, vhost: v}.
     */
    Map<String, String> getCacheHeaders() {
        Map<String, String> cacheHeaders = new HashMap<String, String>();
        if (extension.cacheHeaders() != null) {
            cacheHeaders.putAll(extension.cacheHeaders());
        }
        if (!cacheHeaders.containsKey("ua")) {
            cacheHeaders.put("ua", AndroidUtils.getUserAgent());
        }

        if (!cacheHeaders.containsKey("did")) {
            cacheHeaders.put("did", AndroidUtils.getDeviceId());
        }

        // virtual host
        if (extension != null && extension.vhost() != null) {
            cacheHeaders.put("vhost", extension.vhost());
        }
        return cacheHeaders;
    }

    /**
     * Keeps a running poll of the matching type; otherwise stops the old one and starts a new one.
     * IOType values other than NIO and BIO leave ioPoll unchanged, and failures are only logged.
     */
    void checkIOPoll(Connection.IOType ioType) {
        if (ioType == Connection.IOType.NIO) {
            try {
                if (ioPoll != null) {
                    if (ioPoll instanceof NioPoll) {
                        return;
                    } else {
                        ioPoll.stop();
                    }
                }
                ioPoll = new NioPoll(ioExecutor, this);
                ioPoll.start();
            } catch (Exception e) {
                logger.e("[IO] nio poll error", e);
            }
        }

        if (ioType == Connection.IOType.BIO) {
            try {
                if (ioPoll != null) {
                    if (ioPoll instanceof BioPoll) {
                        return;
                    } else {
                        ioPoll.stop();
                    }
                }
                // Only the blocking poll receives the extension's no-ack push and RPC URIs.
                ioPoll = new BioPoll(ioExecutor, this, extension.noAckPushUri(), extension.noAckRpcUri());
                ioPoll.start();
            } catch (Exception e) {
                logger.e("[IO] bio poll error", e);
            }
        }
    }

    /**
     * Connects on the executor using the next URI from scheduleEngine, reporting a null URI as a
     * connect failure. A second task, delayed by 60000, closes the connection with
     * ConnectException if its link never came up and it is not already closed.
     */
    private void startConnection(final Connection connection) {
        ioExecutor.post(new IOExecutor.Task("connect") {
            @Override
            public void run() {
                if (connection != null) {
                    URI uri = scheduleEngine.next();
                    logger.i("[Connection] start connection %s to %s", uri, connection.print());
                    if(uri == null){
                        onConnectFailed(connection, new SocketException("uri is null"));
                    }else{
                        connection.connect(uri, extension.vhost());
                    }
                }
            }
        });

        ioPoll.wakeup();

        IOExecutor.Task timeout = new IOExecutor.Task("connect-timeout", 60000L) {
            @Override
            public void run() {
                if (connection != null) {
                    if (!connection.networkConnected && !connection.closed) {
                        connection.close(new Connection.ConnectException("connect timeout"));
                    }
                }
            }
        };
        ioExecutor.post(timeout);

        // Stored on the connection so onConnected and onConnectFailed can cancel the connect
        // timeout via ioExecutor.remove.
        connection.attr(Attributes.TIMEOUT_TASK).set(timeout);
    }

    /**
     * Delayed by the request's own timeout and registered on the request so onRead can cancel it
     * when the response arrives.
     */
    class Timeout extends IOExecutor.Task {

        Request request;

        Timeout(Request request) {
            super("timeout-" + request.getId(), request.getTimeout());
            this.request = request;

            request.attr(Attributes.TIMEOUT_TASK).set(this);
        }

        @Override
        public void run() {
            String id = request.getId();
            // Removing from pending first means a response that arrives later is logged as late in
            // onRead and never delivered twice.
            Request re = pending.remove(id);
            if (re != null) {
                // A request still sitting unsent in either queue is pulled out so no connection
                // writes it after it has already been answered.
                if (waiting.remove(request) || slaverWaiting.remove(request)) {
                    logger.w(String.format("[Request] not send and timeout %s %s", request.startLine(), request.getId()));
                }
                request.attr(Attributes.TIMEOUT_TASK).set(null);
                localResponse(request, Constants.Status.REQUEST_TIMEOUT);
                // SEND_BY is only set by putPending after a write, so an unsent request has no
                // connection here; a timeout on any connection other than the current master
                // closes that connection with DIE_EXCEPTION.
                Connection connection = (Connection) request.attr(Attributes.SEND_BY).get();
                if (connection != null) {
                    if(connection != master)
                        closeGrace(connection, Connection.DIE_EXCEPTION);
                }
            }
        }
    }

    /**
     * Replaces Timeout for retry requests when backup is enabled and master is authed, and with a
     * null request it is only a master probe (posted from onChange). When it fires it still posts
     * the ordinary Timeout, so the request's full timeout counts from this point, not from send.
     */
    class BackupTimer extends IOExecutor.Task {

        Request request;

        BackupTimer(Request request, int delay) {
            super("backup", delay);
            this.request = request;
        }

        @Override
        public void run() {
            if(request != null){
                // The request has already been answered or timed out, so neither the probe nor a
                // second Timeout is needed.
                if (!pending.containsKey(request.getId())) {
                    return;
                }
            }

            if (master != null && master.authed
                    && backup == null
                    && sessionContext.isAuthed()) {
                logger.i("[Connection] backup timer run");
                // The backup is only created here, not connected; startConnection runs for it only
                // if the probe ping times out.
                backup = ioPoll.create(Transmission.this, null, sessionContext);
                backup.attr(CONNECT_TYPE).set(ConnectType.MASTER);
                //send a ping
                Request ping = Request.request("/!", MessageID.newMid(), (int) Config.MAY_DIE_WAIT);
                ping.setReply(new Reply<Response>() {
                    @Override
                    public void on(Response response) {
                        logger.i("[Connection] backup response " + response.status().code);
                        // A timed-out ping means master is not answering, so the backup connects
                        // and, once authed, onConnected swaps it in as master; any other status
                        // means master answered and the backup is dropped.
                        if (backup != null && response.status().code == Constants.Status.REQUEST_TIMEOUT.code) {
                            startConnection(backup);
                        } else {
                            backup = null;
                        }
                    }
                });
                send(ping);
                if(request != null)
                    ioExecutor.post(new Timeout(request));
            }else{
                if(request != null)
                    ioExecutor.post(new Timeout(request));
            }
        }
    }

    /**
     * Responses, such as push replies, skip the pending and timeout bookkeeping and are only
     * queued.
     */
    public void send(Message message) {
        if (message instanceof Request) {
            final Request request = (Request) message;
            //init messageId
            if (request.getMessageID() == null) {
                request.setMessageID(MessageID.newMid());
            }

            // push pending
            request.setPendTime(System.currentTimeMillis());
            String id = request.getId();
            // Put into pending before queueing, so any response that arrives is matched; a second
            // request with the same id replaces the earlier entry.
            pending.put(id, request);

            //network not connected and not retry message, shorten the timeout
            if ((lastNetworkState == null || !lastNetworkState.connected) && !request.booleanAttr(RETRY)) {
                if (request.getTimeout() > Config.REQUEST_TIMEOUT_NO_NET) {
                    request.setTimeout(Config.REQUEST_TIMEOUT_NO_NET);
                }
            }


            // check message timeout
            IOExecutor.Task task;
            // The backup path needs backup enabled, an authed master and a RETRY request; all
            // others get a plain Timeout.
            if (Config.OPEN_BACKUP && master != null && master.authed && request.booleanAttr(RETRY)) {
                task = new BackupTimer(request, Config.BACKUP_TIMER);
            } else {
                task = new Timeout(request);
            }
            ioExecutor.post(task);
        }

        // May open a slaver before queueing; initConnection rechecks the cap.
        if (message.hasAttr(SLAVER)) {
            if (slavers.size() < ConnectType.SLAVER.max) {
                initConnection(Config.IO_TYPE, ConnectType.SLAVER);
            }
            slaverWaiting.add(message);
        } else {
            waiting.add(message);
        }
        // ioPoll is null until the first initConnection, so before then the message simply waits
        // in its queue.
        if(ioPoll != null)
            ioPoll.wakeup();
    }

    /**
     * Answers a request without the network, delivering it the same way onRead does: remote
     * requests go to LWP, others to their reply if set. Exceptions from the reply are logged, not
     * thrown.
     */
    private void localResponse(Request request, Constants.Status status) {
        try {
            Response response = Response.response(request, status).build();
            // logged
            request.setEndTime(System.currentTimeMillis());

            logAccess(request, response);

            if (request.booleanAttr(Attributes.REMOTE)) {
                LWP.onRemoteMessage(response);
            } else {
                if (request.getReply() != null) {
                    request.getReply().on(response);
                }
            }
        } catch (Exception e) {
            logger.e("[Request] local response error ", e);
        }
    }

    /**
     * Keyed by request id; an entry lives from send or the auth task until a response, a Timeout
     * or a non-retry disconnect removes it.
     */
    final Map<String, Request> pending = new HashMap<String, Request>();

    /**
     * Responses are matched to pending by id; every other message is handled as a server push,
     * cast to Request.
     */
    @Override
    public void onRead(Connection connection, Message message) {
        if (message instanceof Response) {
            String id = message.getId();
            Request request = pending.remove(id);
            if (request == null) {
                logger.w("[Request] Receive response after timeout %s %s", ((Response) message).startLine(), message.getId());
            } else {
                // remove the timeout timer task
                IOExecutor.Task timeout = (IOExecutor.Task) request.attr(TIMEOUT_TASK).get();
                // Cancelling the Timeout stops it answering REQUEST_TIMEOUT after the real
                // response.
                if (timeout != null) {
                    ioExecutor.remove(timeout);
                }

                // Dropping the id from the connection's sent-out buffer keeps retrieveAfterClosed
                // from resending an answered request.
                connection.getSendOutBuffer().remove(id);
                // logged
                request.setEndTime(System.currentTimeMillis());
                Response response = (Response) message;
                logAccess(request, response);

                if (request.booleanAttr(Attributes.REMOTE)) {
                    LWP.onRemoteMessage(response);
                } else {
                    if (request.getReply() == null) {
                        logger.e("[Request] Reply is null " + (String) request.startLine());
                    } else {
                        request.getReply().on(response);
                    }
                }
            }
        } else {
            final Request request = (Request) message;
            // Reads the size attributes set for incoming messages; listeners see 0 bytes sent and
            // header plus body received.
            int headerSize = (Integer) request.attr(SIZE_OF_HEADER).get();
            int bodySize = (Integer) request.attr(SIZE_OF_BODY).get();
            logger.i("[Push] receive %s %s %s", request.startLine(), request.getId(), headerSize * 2 + bodySize);
            logger.d("[Push] size %s %s", headerSize, bodySize);
            for (NetworkListener listener : listeners) {
                listener.onRequest(0L, headerSize + bodySize, request.startLine());
            }

            // The push's response is queued on waiting, so it goes out on a master-type connection
            // even when the push came in on a slaver.
            request.setReply(new Reply<Response>() {
                @Override
                public void on(Response response) {
                    waiting.add(response);
                    logger.i("[Push] callback %s %s %s", request.startLine(), request.getId(), response.startLine());
                }
            });

            // Local handlers get the push first; otherwise it is marked REMOTE and forwarded to
            // LWP.
            if (PushDispatch.dispatch(request)) {
                //local dispatch
            } else {
                request.attr(REMOTE).set(true);
                LWP.onRemoteMessage(request);
            }
        }
    }

    @Override
    public Message poll(Connection connection, long timeout) {
        Message out = null;
        try {
            if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                out = pollMaster(connection, timeout);
                if (out instanceof Request) {
                    //not wifi network and request is wifi only
                    if (out.booleanAttr(WIFI_ONLY)
                            && lastNetworkState != null
                            && lastNetworkState.type != Network.Type.WIFI) {
                        localResponse((Request) out, Constants.Status.REQUEST_CANCELLED);
                        out = poll(connection, timeout);
                    }
                }
            } else {
                out = slaverWaiting.poll(timeout);
            }
        } catch (Exception e) {
            logger.e("[IO] poll message error", e);
        }
        return out;
    }

    /**
     * Returns a message the connection could not send to the queue that matches the connection's
     * type.
     */
    @Override
    public void putBack(Connection connection, Message message) {
        logger.i(String.format("[Request] put back %s %s", message.startLine(), message.getId()));
        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
            waiting.add(message);
        } else {
            slaverWaiting.add(message);
        }
    }

    /**
     * The slaver queue is only woken when it holds messages; the master queue always is.
     */
    @Override
    public void wakeup() {
        waiting.wakeup();
        if (!slaverWaiting.isEmpty()) {
            slaverWaiting.wakeup();
        }
    }

    /**
     * Called after a write; SEND_BY is what Timeout uses to pick the connection to close and
     * logAccess uses for the connection id.
     */
    @Override
    public void putPending(Message message, Connection connection) {
        if (message instanceof Request) {
            Request request = (Request) message;
            request.setSendTime(System.currentTimeMillis());
            message.attr(SEND_BY).set(connection);
        }
    }

    /**
     * Read when the auth task runs, not when it is posted, so a later auth call changes the token
     * that already-posted tasks send; reset clears it.
     */
    volatile String LAST_TOKEN = null;

    /**
     * Immediate callback codes: 400 for a null token, 200 for a repeated token or an already
     * authed master, 600 when there is no master. Otherwise the callback is passed to the master's
     * auth task and answered from the auth reply.
     */
    public synchronized void auth(final String token, Reply<Response> callback) {
        if (callback == null) {
            logger.e("[Auth] callback empty");
            callback = new Reply<Response>() {
                @Override
                public void on(Response response) {
                }
            };
        }

        if (token == null) {
            logger.e("[Auth] token is null");
            callback.on(new Response(400));
            return;
        }

        // A repeated token returns before any connection is checked, so backup and slavers are not
        // re-authed in that case.
        if (token.equals(LAST_TOKEN)) {
            logger.i("[Auth] same auth token " + token.hashCode());
            callback.on(new Response(200));
            return;
        }

        logger.i("[Auth] new token " + token.hashCode() + " last token "
                + (LAST_TOKEN == null ? null : LAST_TOKEN.hashCode()));

        LAST_TOKEN = token;

        //old master is not authed, auth new token
        if (master != null && !master.authed) {
            authConnection(master, callback);
        } else if (master == null) {
            logger.i("[Auth] master is null");
            callback.on(new Response(600));
        } else if (!sessionContext.isAuthed()
                && master != null && master.authed) {
            //backup changed master already, need to auth again
            master.authed = false;
            logger.i("[Auth] master not authed after backup refresh");
            authConnection(master, callback);
        } else {
            logger.i("[Auth] master has authed");
            callback.on(new Response(200));
        }


        // Backup and slavers are authed without a callback, so only the master outcome reaches the
        // caller.
        if (backup != null && !backup.authed) {
            authConnection(backup, null);
        }

        //auth slavers
        for (Connection slaver : slavers) {
            if (!slaver.authed) {
                authConnection(slaver, null);
            }
        }
    }

    /**
     * Auth runs on the executor rather than on the caller's thread.
     */
    private void authConnection(Connection connection, Reply<Response> callback) {
        ioExecutor.post(new AuthConnectionTask(connection, callback));
    }

    /**
     * Checks, in order: a token exists (otherwise asks the extension for one), the connection is
     * not yet authed, its link is up (onNetworkConnected posts the task again later), and the
     * session is not already authed (then the connection is marked connected without a request).
     * Only then is an auth request built and sent.
     */
    class AuthConnectionTask extends IOExecutor.Task {

        Connection connection;
        Reply<Response> callback;

        AuthConnectionTask(Connection connection, Reply<Response> callback) {
            super("conn-auth");
            this.connection = connection;
            this.callback = callback;
        }

        @Override
        public void run() {
            logger.i("[Connection] auth task run");

            if (LAST_TOKEN == null) {
                logger.i("[Connection] auth token is null");
                extension.tokenRequired();
                return;
            }

            //auth checked
            if (connection.authed) {
                logger.i("[Connection] authed");
                return;
            }

            if (!connection.networkConnected) {
                logger.i("[Connection] not connected");
                return;
            }

            if (sessionContext.isAuthed()) {
                logger.i("[Connection] session authed");
                onConnected(connection);
                return;
            }

            logger.i("[Connection] start auth");

            boolean isMaster = false;
            if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                isMaster = true;
            }

            // The request carries the token, the current network type unless already set,
            // subscribe=false for non-master connections, and each extension auth header whose key
            // and value are non-empty.
            Request request = Request.newRequest(extension.authUri());
            request.header("token", LAST_TOKEN);
            if(!request.contains("net-type")){
                request.header("net-type", AndroidUtils.getNetworkInfo(null).type.name);
            }
            if (!isMaster) {
                request.header("subscribe", "false");
            }

            if(extension.authHeaders() != null && extension.authHeaders().size() > 0){
                for(Map.Entry<String, String> entry : extension.authHeaders().entrySet()){
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)){
                        request.header(entry.getKey(), entry.getValue());
                    }
                }
            }

            // Only a MASTER-type connection's auth outcome is passed to the caller's callback.
            final boolean notifyCallback = isMaster;

            Reply<Response> authReply = new Reply<Response>() {
                @Override
                public void on(Response response) {
                    try {
                        // update user id
                        if (response.contains("reg-uid")) {
                            // A server-assigned user id replaces both in-memory ids and is saved
                            // under l_u.
                            Config._INNER_UID = response.header("reg-uid");
                            Config._UID = Config._INNER_UID;
                            AndroidUtils.save("l_u", Config._INNER_UID);
                        }

                        //logged
                        PerfLogger.logRemoteInfo(Config._INNER_UID, response.header("real-ip"), connection.getUri().getHost());
                        connection.stat.register.end();

                        // OK completes the connection; UNAUTHORIZED reports an invalid token;
                        // TRY_LATER reposts this task; any other status, including the local
                        // REQUEST_TIMEOUT from Timeout, reports SERVER_ERROR.
                        if (response.status() == Constants.Status.OK) {
                            onConnected(connection);
                            extension.tokenAuthResult(TokenListener.AuthResult.OK);
                        } else if (response.status() == Constants.Status.UNAUTHORIZED) {
                            extension.tokenInvalid();
                        } else if (response.status() == Constants.Status.TRY_LATER) {
                            // Each TRY_LATER adds 10000 to the task's delay while it is at most
                            // 30000. Example: a delay of 0 becomes 10000, 20000, 30000 and 40000
                            // over four retries, and the next TRY_LATER sees 40000 and reports
                            // SERVER_ERROR.
                            if (delay <= 30 * 1000) {
                                delay += 10 * 1000;
                                ioExecutor.post(AuthConnectionTask.this);
                            } else {
                                extension.tokenAuthResult(TokenListener.AuthResult.SERVER_ERROR);
                            }
                        } else {
                            extension.tokenAuthResult(TokenListener.AuthResult.SERVER_ERROR);
                        }
                    } finally {
                        // In finally so the caller's callback still runs if handling the response
                        // throws.
                        if (callback != null && notifyCallback) {
                            callback.on(response);
                        }
                    }
                }
            };

            request.setReply(authReply);
            request.setPendTime(System.currentTimeMillis());
            connection.stat.register.start();

            // Registered in pending with its own Timeout, so onRead matches the response and a
            // lost reply still ends in REQUEST_TIMEOUT.
            pending.put(request.getId(), request);

            Timeout timeout = new Timeout(request);
            ioExecutor.post(timeout);

            // Written directly to the connection rather than queued, so the auth gate in
            // pollMaster cannot hold back the auth request itself.
            ioExecutor.post(new SendAuthRequestTask(request, connection));
        }
    }

    /**
     * putPending runs only after a successful write. A LaterException reposts the task with delay
     * 20; any other IOException is only logged, and the pending Timeout later answers the auth
     * reply.
     */
    class SendAuthRequestTask extends IOExecutor.Task {
        Request request;
        Connection connection;

        SendAuthRequestTask(Request request, Connection connection) {
            super("auth-request");
            this.request = request;
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                connection.write(request);
                putPending(request, connection);
                // Wakes the queues so connections blocked in poll check again.
                wakeup();
            } catch (IOException e) {
                logger.e("[Connection] auth error", e);
                if (e instanceof Connection.LaterException) {
                    delay = 20;
                    ioExecutor.post(this);
                }
            }
        }
    }

    /**
     * Waits up to timeout for a message. A closed connection or a message that must wait for auth
     * puts the message back on waiting and returns null, so the caller polls again.
     */
    private Message pollMaster(Connection connection, long timeout) throws InterruptedException {
        Message message = waiting.poll(timeout);
        if (message == null) {
            message = null;
        } else if (connection.closed) {
            logger.i("[Trace] " + connection.print() + " " + message.startLine());
            waiting.add(message);
            message = null;
        } else {
            if (!waiting.authed) {
                if (waiting.sendAfterAuth(message)) {
                    logger.d("[trace] " + connection.print() + ", NotAuth yet " + message.startLine());
                    waiting.add(message);
                    message = null;
                }
            }
        }
        return message;
    }

    /**
     * On connectivity, slavers are closed and reopened on demand. If master still reports a live
     * link, a null-request BackupTimer after 100 probes whether it survived the change, then
     * missing connections are started. Losing connectivity closes master and slavers.
     */
    @Override
    public void onChange(Network.State state) {
        try {
            logger.i("[Network] network change " + state);
            lastNetworkState = state;
            if (state.connected) {
                closeSlavers(Connection.NETWORK_CHANGE_CLOSE_EXCEPTION);
                if (master != null && master.networkConnected) {
                    ioExecutor.post(new BackupTimer(null, 100));
                }
                checkConnection();

            } else {
                close(Connection.NETWORK_CHANGE_CLOSE_EXCEPTION);
            }
        } catch (Throwable e) {
            logger.e("[Network] change error", e);
        }
    }

    /**
     * Closing runs on the executor over a copy, so the loop is not disturbed if closing removes a
     * connection from slavers.
     */
    private void closeSlavers(final IOException cause) {
        if (!slavers.isEmpty()) {
            ioExecutor.post(new IOExecutor.Task("close") {
                @Override
                public void run() {
                    List<Connection> list = new ArrayList<Connection>(slavers);
                    for (Connection connection : list) {
                        closeGrace(connection, cause);
                    }
                }
            });
        }
    }

    /**
     * The master is closed on the executor; slavers are closed through closeSlavers.
     */
    public void close(final IOException cause) {
        ioExecutor.post(new IOExecutor.Task("close") {
            @Override
            public void run() {
                if (master != null) {
                    closeGrace(master, cause);
                }
            }
        });
        closeSlavers(cause);
    }

    private void closeGrace(final Connection connection, final IOException cause) {
        if (connection != null) {
            connection.close(cause);
        }
    }

    /**
     * Master: the queue returns to disconnected and unauthed, unanswered requests are requeued,
     * listeners are told, and KeepConnect restarts unless it was a destroy and KEEP_ALIVE is off.
     * Backup: only requeues and clears. Slaver: removed, the slaver queue is reset when the last
     * one goes, and a replacement opens if slaver messages remain.
     */
    @Override
    public void onDisconnected(Connection connection, Throwable cause) {
        if (connection == master) {
            waiting.onDisconnect();
            waiting.noAuthed();
            retrieveAfterClosed(connection);
            master = null;
            logger.e("[Connection] master disconnect " + connection.print(), cause);
            notifyDisconnect(cause);
            if (Config.KEEP_ALIVE || !(cause instanceof Connection.DestroyCloseException)) {
                keepConnect.start();
            }

        } else if (connection == backup) {
            retrieveAfterClosed(connection);
            backup = null;
        } else {
            logger.e("[Connection] slaver disconnect " + connection.print(), cause);
            slavers.remove(connection);
            if (slavers.isEmpty()) {
                slaverWaiting.onDisconnect();
                slaverWaiting.noAuthed();
            }
            retrieveAfterClosed(connection);
            if (!slaverWaiting.isEmpty()) {
                initConnection(Config.IO_TYPE, ConnectType.SLAVER);
            }
        }

        if (cause != null) {
            LogUploader.udp("Disconnect", cause);
        }
    }

    /**
     * Master failures feed the network failure count; after more than 3 in a row, reset by
     * onNetworkConnected, listeners hear the network is unavailable. A connection that matches
     * none of master, backup or slavers is logged as a possible master.
     */
    @Override
    public void onConnectFailed(Connection connection, Throwable cause) {
        connection.stat.end(false);
        retrieveAfterClosed(connection);
        ioPoll.unregister(connection);

        if (connection == master) {
            if (lastNetworkState != null && lastNetworkState.incrementFailed() > 3) {
                notifyNetworkUnavailable();
            }
            master = null;
            if (Config.KEEP_ALIVE || !(cause instanceof Connection.DestroyCloseException)) {
                keepConnect.tryStart();
            }

            notifyConnectFailed(cause);
            logger.e("[Connection] master connect failed " + connection.print(), cause);
        } else if (connection == backup) {
            logger.e("[Connection] backup connect failed " + connection.print(), cause);
            backup = null;
        } else {
            if (slavers.remove(connection)) {
                logger.e("[Connection] slaver connect failed " + connection.print(), cause);
            } else {
                logger.e("[Connection] may master connect failed " + connection.print(), cause);
            }
        }

        // A failure whose message contains Network is unreachable is not counted against the URI
        // in scheduleEngine; a null cause or message is counted.
        if (cause == null || cause.getMessage() == null
                || !cause.getMessage().contains("Network is unreachable")) {
            scheduleEngine.onConnectFailed(connection.getUri());
        }

        // Cancels the 60000 connect timeout posted by startConnection.
        IOExecutor.Task t = (IOExecutor.Task) connection.attr(Attributes.TIMEOUT_TASK).get();
        if (t != null) {
            ioExecutor.remove(t);
        }

        if (cause != null) {
            LogUploader.udp("ConnectFailed", cause);
        }
    }

    /**
     * The connection's single send buffer message is requeued with its message id incremented. For
     * each sent id still pending, a non-retry request is answered NETWORK_BROKEN, and a retry
     * request is requeued until its id's increment passes 5; those skipped stay in pending until
     * their Timeout answers them. The target queue follows the connection's type.
     */
    private synchronized void retrieveAfterClosed(Connection connection) {
        try {
            Message waitMessage = connection.getSendBuffer();
            if (waitMessage != null) {
                MessageID messageID = waitMessage.getMessageID();
                messageID.increment();
                logger.i("[Request] request wait buffer " + waitMessage.getMessageID());
                if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                    waiting.add(waitMessage);
                } else {
                    slaverWaiting.add(waitMessage);
                }
            }
            if (!connection.getSendOutBuffer().isEmpty()) {
                Set<String> sendOutMessage = new HashSet<String>(connection.getSendOutBuffer().keySet());
                for (String id : sendOutMessage) {
                    // With pending empty no id can match, so the remaining ids are skipped.
                    if (pending.isEmpty()) {
                        continue;
                    }

                    if (pending.containsKey(id)) {
                        Request request = pending.get(id);
                        logger.i("[Request] retry none response request " + id + " " + connection.print());
                        if (!request.booleanAttr(RETRY)) {
                            pending.remove(id);
                            localResponse(request, Constants.Status.NETWORK_BROKEN);
                        } else {
                            MessageID mid = request.getMessageID();
                            if (mid.increment() > 5) {
                                logger.e("[Request] retry than 5 times , ignore");
                                continue;
                            }
                            if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                                waiting.add(request);
                            } else {
                                slaverWaiting.add(request);
                            }
                        }
                    }
                }
                // Cleared so a later retrieval of the same connection does not answer or requeue
                // these ids again.
                connection.getSendOutBuffer().clear();
            }
        } catch (Throwable e) {
            logger.e("[Retrieve] error", e);
        }
    }

    /**
     * Fans a state change out to every listener on the executor, wrapping the cause in a new
     * Exception for disconnect and failure.
     */
    class NotifyTask extends IOExecutor.Task {

        Throwable cause;
        NotifyType notifyType;

        NotifyTask(NotifyType notifyType, Throwable cause) {
            super("notify");
            this.cause = cause;
            this.notifyType = notifyType;
        }

        @Override
        public void run() {
            for (NetworkListener listener : listeners) {
                switch (notifyType) {
                    case CONNECTED:
                        listener.onConnected();
                        break;
                    case DISCONNECTED:
                        listener.onDisconnected(new Exception(cause));
                        break;
                    case UNAVAILABLE:
                        listener.onNetworkUnavailable();
                        break;
                    case FAILED:
                        listener.onConnectFailed(new Exception(cause));
                        break;
                }
            }
        }
    }

    /**
     * Sets networkConnected, which ping, the connect timeout and the auth task read. A MASTER-type
     * connection counts as connected at once when the session is already authed. The auth task is
     * always posted, and it returns early if the connection is already authed.
     */
    @Override
    public void onNetworkConnected(Connection connection) {
        connection.networkConnected = true;

        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
            if (sessionContext.isAuthed()) {
                onConnected(connection);
            }
            waiting.onConnected();
        } else {
            slaverWaiting.onConnected();
        }

        String netName = null;
        if (lastNetworkState != null) {
            netName = lastNetworkState.type.name;
            // Resets the failure count that onConnectFailed compares against 3.
            lastNetworkState.resetFailed();
        }

        logger.i("[Connection] network connected " + connection.print());

        if (netName == null) {
            netName = AndroidUtils.getNetworkInfo(null).name;
        }

        PerfLogger.logHead(connection.stat.total.getStart(), netName, extension.vhost(), Config.SDK_VERSION);

        authConnection(connection, null);
    }

    /**
     * Marks the connection authed; only the master case sets the session authed, stops KeepConnect
     * and notifies listeners.
     */
    @Override
    public void onConnected(Connection connection) {
        connection.stat.end(true);
        connection.authed = true;
        if (connection == master) {
            sessionContext.setAuthed(true);
            waiting.onAuthed();
            keepConnect.stop();
            logger.w("[Connection] master connected" + connection.print());
            notifyConnected();
        } else if (connection == backup) {

            // The authed backup becomes master and the old master becomes backup and is closed
            // with DIE_EXCEPTION, so its disconnect is handled by the backup branch: its
            // unanswered requests are requeued and backup is cleared.
            if (master != null) {
                Connection m = master;
                master = connection;

                backup = m;
                logger.d("[Connection] close old master " + m.print());
                logger.d("[Connection] new backup " + backup.print());
                logger.d("[Connection] new master " + master.print());
                m.close(Connection.DIE_EXCEPTION);
            } else {
                master = connection;
                backup = null;
            }

            logger.w("[Connection] new master connected" + master.print());
        } else {
            // Any other MASTER-type connection opens the master queue's auth gate; a slaver opens
            // the slaver queue's gate.
            if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                waiting.onAuthed();
            } else {
                slaverWaiting.onAuthed();
                logger.w("[Connection] slaver connected" + connection.print());
            }
        }
        scheduleEngine.onConnected(connection.getUri());

        // Cancels the connect timeout from startConnection.
        IOExecutor.Task t = (IOExecutor.Task) connection.attr(Attributes.TIMEOUT_TASK).get();
        if (t != null) {
            ioExecutor.remove(t);
        }
    }

    @Override
    public void onNetworkUnavailable() {
    }

    /**
     * The time runs from pend time, so it includes queueing before the write. The connection id is
     * - when the request was never written, for example a local timeout. Listeners get request
     * bytes as sent and response bytes as received.
     */
    private void logAccess(Request request, Response response) {
        int rh = request.intAttr(SIZE_OF_HEADER);
        int rb = request.intAttr(SIZE_OF_BODY);
        int resh = response.intAttr(SIZE_OF_HEADER);
        int resb = response.intAttr(SIZE_OF_BODY);
        long rt = request.getEndTime() - request.getPendTime();
        int total = rb + rh + resb + resh;

        PerfLogger.logRpc(request.startLine(), rt, total, response.status().code);

        String cid = "-";
        Connection sendBy = (Connection) request.attr(SEND_BY).get();
        if (sendBy != null) {
            cid = sendBy.id();
        }
        logger.i(String.format("[Access] %s %s %s %s %s %s (%s %s %s %s)",
                cid, request.startLine(), request.getId(), response.startLine(),
                rt, total, rh, rb, resh, resb));

        for (NetworkListener listener : listeners) {
            listener.onRequest(rh + rb, resh + resb, request.startLine());
        }
    }

    /**
     * Same connection check as heartbeat, without the ping.
     */
    @Override
    public void touch() {
        checkConnection();
    }

    @Override
    public void doExecute(String body, Callback<String> callback) {
    }

    public void refreshAladdinCaches() {
        scheduleEngine.refreshCaches();
    }

    /**
     * Only the master refreshes; backup and slavers keep the headers they were created with.
     */
    public void refreshCacheHeaders() {
        if (master != null) {
            master.refreshCacheHeaders();
        }
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    /**
     * Each value picks one listener callback in NotifyTask.
     */
    enum NotifyType {
        CONNECTED, DISCONNECTED, UNAVAILABLE, FAILED
    }

    /**
     * Posted to the executor, so listeners never run inside the connection callback that triggered
     * them.
     */
    private void notifyConnected() {
        ioExecutor.post(new NotifyTask(NotifyType.CONNECTED, null));
    }

    private void notifyDisconnect(Throwable cause) {
        ioExecutor.post(new NotifyTask(NotifyType.DISCONNECTED, cause));
    }

    private void notifyConnectFailed(Throwable cause) {
        ioExecutor.post(new NotifyTask(NotifyType.FAILED, cause));
    }

    private void notifyNetworkUnavailable() {
        ioExecutor.post(new NotifyTask(NotifyType.UNAVAILABLE, null));
    }

    /**
     * max caps the number of connections of each type; only SLAVER.max is read in this class.
     */
    public enum ConnectType {
        MASTER(1), SLAVER(3);
        int max;

        ConnectType(int max) {
            this.max = max;
        }
    }
}
