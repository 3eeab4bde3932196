/*
 * Static facade the app calls. It starts the core in one of three ways (through LWPService,
 * in-process, or through the service plus a remote receive service) and forwards requests, network
 * listeners and control calls to the current Agent. Until setAgent runs, doAsk and
 * addNetworkListener park their input in lists under requestLock. setAgent installs the agent and
 * replays those lists under the same lock, so nothing is lost between the null check and the
 * assignment. Control calls made with no agent are dropped, and send delivers to the receive
 * service only in remote mode.
 */
package com.selrovel.protocol.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selrovel.protocol.Bootstrap;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.android.agent.LocalAgent;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageConvert;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.push.PushDispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(8)
public class LWP {

    private static Agent agent;

    /**
     * Set only by initializeProcessor; it gates send and LWPService.onBind.
     */
    public static boolean remote = false;

    private static Context CONTEXT = null;

    private static Class<? extends ReceiveService> REMOTE_SERVICE = null;

    /**
     * Requests waiting for an agent; guarded by requestLock and cleared after setAgent replays
     * them.
     */
    private static List<Request> buffer = new ArrayList<Request>();

    private static final ReentrantLock requestLock = new ReentrantLock();

    /**
     * Listeners waiting for an agent; they are kept after replay, so each later setAgent call also
     * adds them to the new agent.
     */
    static List<NetworkListener> listeners = new ArrayList<NetworkListener>();

    public enum Action {
        MESSAGE, TOKEN_REQUIRED, TOKEN_INVALID, UNKNOWN;

        /**
         * Exact, case-sensitive lookup by enum name; null or an unknown name gives UNKNOWN instead
         * of an exception, so "message" maps to UNKNOWN.
         */
        public static Action of(String v) {
            Action action;
            if (v == null) {
                action = UNKNOWN;
            } else {
                try {
                    action = Action.valueOf(v);
                } catch (IllegalArgumentException e) {
                    action = UNKNOWN;
                }
            }
            return action;
        }
    }

    /**
     * Only starts LWPService; the agent is set later in the service's onCreate, and requests made
     * until then are buffered.
     */
    public static synchronized void initialize(Context context) {
        context.startService(new Intent(context, LWPService.class));
    }

    /**
     * Runs Bootstrap in this process with a null Application, so Foreground is skipped, then
     * installs a LocalAgent, which flushes the buffer.
     */
    public static synchronized void initializeWithoutService(Context context, Extension extension) {
        Bootstrap.instance().onCreate(null, context, extension);
        Agent agent = new LocalAgent(Bootstrap.instance().getTransmission());
        setAgent(agent);
    }

    /**
     * Starts both services and switches on remote mode, which send and LWPService.onBind need;
     * CONTEXT is kept for later startService calls.
     */
    public static synchronized void initializeProcessor(Context context, Class<? extends ReceiveService> receiveClass) {
        context.startService(new Intent(context, LWPService.class));
        context.startService(new Intent(context, receiveClass));
        REMOTE_SERVICE = receiveClass;
        CONTEXT = context;
        remote = true;
    }

    /**
     * Clears push subscriptions and destroys the agent; the agent reference itself stays set.
     */
    public static synchronized void destroy() {
        if (agent != null) {
            PushDispatch.clear();
            agent.destroy();
        }
    }

    /**
     * Clears AUTO_START_LWPSERVER first, so LWPService.onDestroy does not schedule a restart
     * alarm.
     */
    public static synchronized void destroyForever() {
        Config.AUTO_START_LWPSERVER = false;
        Config.KEEP_ALIVE = false;
        destroy();
    }

    /**
     * Marks the request for retry; askOnce sets the same attribute to false.
     * askAbandonWhenNetworkFailed sets only its own flag and leaves RETRY unset.
     */
    public static void ask(Request request, Reply<Response> callback) {
        request.attr(Attributes.RETRY).set(true);
        request.setReply(callback);
        doAsk(request);
    }

    public static void askOnce(Request request, Reply<Response> callback) {
        request.attr(Attributes.RETRY).set(false);
        request.setReply(callback);
        doAsk(request);
    }

    public static void askAbandonWhenNetworkFailed(Request request, Reply<Response> callback) {
        request.attr(Attributes.ABANDON_NETWORK_FAILED).set(true);
        request.setReply(callback);
        doAsk(request);
    }


    /**
     * The fast path skips the lock once an agent exists; otherwise the check is repeated under
     * requestLock so that a concurrent setAgent either sees the buffered request or receives it
     * directly.
     */
    private static void doAsk(Request request) {
        if (agent == null) {
            try {
                requestLock.lock();
                // buffer requests until an agent is set
                if (agent == null) {
                    buffer.add(request);
                } else {
                    agent.ask(request);
                }
            } finally {
                requestLock.unlock();
            }
        } else {
            agent.ask(request);
        }
    }

    /**
     * With no agent, the change is dropped and callback is never invoked.
     */
    public static void tokenChanged(String token, Reply<Response> callback) {
        if (agent != null) {
            agent.tokenChanged(token, callback);
        }
    }

    /**
     * Registers with PushDispatch directly, so it works before any agent exists; Bootstrap uses
     * this for "/push/lwp".
     */
    public static void subscribe(String topicPattern, Receive<Request, Response> receive) {
        PushDispatch.register(topicPattern, receive);
    }

    public static void addNetworkListener(NetworkListener listener) {
        if (agent == null) {
            try {
                requestLock.lock();
                if (agent == null) {
                    listeners.add(listener);
                } else {
                    agent.addNetworkListener(listener);
                }
            } finally {
                requestLock.unlock();
            }
        } else {
            agent.addNetworkListener(listener);
        }
    }

    public static void logout() {
        if (agent != null) {
            agent.logout();
        }
    }

    public static void disConnect() {
        if (agent != null) {
            agent.disconnect();
        }
    }

    public static void refreshCacheHeaders() {
        if (agent != null) {
            agent.refreshCacheHeader();
        }
    }

    public static void refreshAladdinCaches() {
        if (agent != null) {
            agent.refreshAladdinCaches();
        }
    }

    /**
     * Replays buffered requests in arrival order, then adds every parked listener, all while
     * holding requestLock.
     */
    public static void setAgent(Agent agent) {
        try {
            requestLock.lock();
            LWP.agent = agent;
            if (!buffer.isEmpty()) {
                for (Request request : buffer) {
                    agent.ask(request);
                }
                buffer.clear();
            }

            if (!listeners.isEmpty()) {
                for (NetworkListener listener : listeners) {
                    agent.addNetworkListener(listener);
                }
            }
        } finally {
            requestLock.unlock();
        }
    }

    public static void deleteLogs() {
        Bootstrap.instance().deleteLogs();
    }

    /**
     * One message may become several bundles, and each is sent as a separate MESSAGE start command
     * to the receive service.
     */
    public static void onRemoteMessage(Message message) {
        List<Bundle> bundles = MessageConvert.message2Bundles(message);
        for (Bundle bundle : bundles) {
            send(Action.MESSAGE, bundle);
        }
    }


    /**
     * A no-op unless remote. The intent action is the enum name, so the receiver can map it back
     * with Action.of.
     */
    public static void send(Action action, Bundle bundle) {
        if (remote) {
            Intent intent = new Intent(CONTEXT, REMOTE_SERVICE);
            intent.setAction(action.name());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            CONTEXT.startService(intent);
        }
    }

}
