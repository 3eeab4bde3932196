/*
 * The abstract base of a connection to one host and port. Subclasses supply availability,
 * requests, ping and close, and report events through handleCallbacks, which calls each registered
 * EventCb with this session. SessionCenter picks sessions by matching getHost, returns one when
 * isAvailable is true, and keeps waiting while getStatus reports CONNECTING.
 */
package anet.channel;

import android.content.Context;

import anet.channel.entity.ConnType;
import anet.channel.entity.Event;
import anet.channel.entity.EventCb;
import anet.channel.entity.EventType;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connection to one host that carries requests; its listeners hear of its events.
 */
public abstract class Session {

    public enum Method {
        GET,
        POST
    }

    public enum Status {
        CONNECTING,
        CONNECTED,
        CONNETFAIL,
        AUTHING,
        AUTH_SUCC,
        AUTH_FAIL,
        DISCONNECTING,
        DISCONNECTED
    }

    protected final Context mContext;
    protected final String mHost;
    protected final int mPort;
    protected final ConnType mConnType;
    /**
     * Starts DISCONNECTED; volatile so that getStatus on another thread sees the updates
     * subclasses make.
     */
    protected volatile Status mStatus = Status.DISCONNECTED;
    /**
     * Copy-on-write, so callbacks may register or unregister while handleCallbacks is looping, and
     * the loop sees the list as it was when it began; duplicates are kept, so a callback added
     * twice is called twice.
     */
    private final CopyOnWriteArrayList<EventCb> eventCbs = new CopyOnWriteArrayList<EventCb>();

    protected Session(Context context, String host, int port, ConnType connType) {
        mContext = context;
        mHost = host;
        mPort = port;
        mConnType = connType;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public ConnType getConnType() {
        return mConnType;
    }

    public Status getStatus() {
        return mStatus;
    }

    public abstract boolean isAvailable();

    public abstract void request(URL url, Method method, Map<String, String> headers, byte[] body, RequestCb cb);

    /** Checks the connection; force pings even when the session was just used. */
    public abstract void ping(boolean force);

    public abstract void close();

    public void registerEventcb(EventCb cb) {
        eventCbs.add(cb);
    }

    /**
     * Removes one occurrence only, and does nothing if the callback was never added.
     */
    public void unregisterEventcb(EventCb cb) {
        eventCbs.remove(cb);
    }

    protected void handleCallbacks(EventType type, Event event) {
        for (EventCb cb : eventCbs) {
            // Runs on the caller's thread; an exception from one callback stops the callbacks
            // after it.
            cb.onEvent(this, type, event);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mHost + ":" + mPort + " " + mConnType + " " + mStatus + "]";
    }
}
