package anet.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Keeps the open sessions: hands out the session of a url's host, pings them when the app comes
 * to the foreground or a heartbeat is due, and notes when the app is in the background.
 */
public class SessionCenter {
    private static final SessionCenter INSTANCE = new SessionCenter();

    private final CopyOnWriteArrayList<Session> sessions = new CopyOnWriteArrayList<Session>();
    private volatile boolean background;

    public static SessionCenter getInstance() {
        return INSTANCE;
    }

    public void register(Session session) {
        sessions.addIfAbsent(session);
    }

    public void unregister(Session session) {
        sessions.remove(session);
    }

    public boolean isInBackground() {
        return background;
    }

    public void enterForeground() {
        background = false;
        for (Session session : sessions) {
            session.ping(true);
        }
    }

    public void enterBackground() {
        background = true;
    }

    /** A heartbeat: every available session is pinged. */
    public void onPing() {
        for (Session session : sessions) {
            if (session.isAvailable()) {
                session.ping(false);
            }
        }
    }

    /**
     * The available session of the url's host; waits up to timeout ms for one that is connecting.
     */
    public Session getThrowsException(String url, long timeout) throws Exception {
        Context context = GlobalContext.getContext();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                throw new NoNetworkException("no network");
            }
        }
        String host = new URL(url).getHost();
        long deadline = System.currentTimeMillis() + Math.max(0, timeout);
        boolean connecting;
        do {
            connecting = false;
            for (Session session : sessions) {
                if (host.equalsIgnoreCase(session.getHost())) {
                    if (session.isAvailable()) {
                        return session;
                    }
                    connecting |= session.getStatus() == Session.Status.CONNECTING;
                }
            }
            if (connecting) {
                Thread.sleep(50);
            }
        } while (connecting && System.currentTimeMillis() < deadline);
        if (connecting) {
            throw new TimeoutException("session of " + host + " not ready in " + timeout + "ms");
        }
        throw new NoAvailStrategyException("no session of " + host);
    }
}
