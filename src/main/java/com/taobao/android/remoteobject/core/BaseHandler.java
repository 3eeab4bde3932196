/*
 * Base for remote request handlers, with two static registries shared by all instances. Every
 * constructed handler registers itself by name, and a later handler with the same name replaces
 * the earlier one. request runs preProcess, optionally reports REQUEST to the monitor, records the
 * context under its cancel key and then calls process; a failed preProcess instead reports a
 * parameter error to the callback on the callback queue. Subclasses remove finished contexts with
 * remoteContextFromMap, and cancelAllByKey cancels every pending context sharing a key. Access to
 * the context map goes through the BaseHandler class lock.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.remoteobject.exception.RemoteObjectException;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseHandler<I, P, C extends RemoteCallback> implements RemoteHandler<I, P, C> {

    /**
     * Registry from handler name to handler; entries stay until removed explicitly.
     */
    private static Map<String, RemoteHandler> ALL_HANDLER = new ConcurrentHashMap<String, RemoteHandler>();

    /**
     * Maps a cancel key to the contexts currently in flight under it; created on first use, and a
     * key is dropped once its set empties.
     */
    private static Map<String, Set<RemoteContext>> CONTEXT_MAP;

    protected BaseHandler(){
    	// The default name is the runtime class's simple name, so two instances of one class share
    	// a name and the later registration wins.
    	name = this.getClass().getSimpleName();
        synchronized (BaseHandler.class) {
            if (ALL_HANDLER == null) {
                ALL_HANDLER = new ConcurrentHashMap<String, RemoteHandler>();
            }
            ALL_HANDLER.put(name, this);
        }
    }
    
    public BaseHandler(String name) {
        this.name = name;
        synchronized (BaseHandler.class) {
            if (ALL_HANDLER == null) {
                ALL_HANDLER = new ConcurrentHashMap<String, RemoteHandler>();
            }
            ALL_HANDLER.put(this.name, this);
        }
    }

    public static Set<RemoteHandler> getAllHandler() {
        // Returns a snapshot that later registrations do not change and that cannot be modified.
        return Collections.unmodifiableSet(new HashSet<RemoteHandler>(ALL_HANDLER.values()));
    }

    public static RemoteHandler getHandlerByName(String name) {
        return ALL_HANDLER.get(name);
    }

    public static void removeHandlerByName(String name) {
        ALL_HANDLER.remove(name);
    }

    public static void removeHandler(BaseHandler handler) {
        ALL_HANDLER.remove(handler.name);
    }

    private void addContextToMap(RemoteContext<?, ?, ?> remoteContext) {
    	// Sets the owning handler even when there is no cancel key, since callbacks use it to
    	// reach the monitor.
    	remoteContext.internalHandler = this;
        String key = remoteContext.getCancelKey();
        // Contexts without a cancel key are never tracked, so they cannot be cancelled by key.
        if (key != null) {
            synchronized (BaseHandler.class) {
                if (CONTEXT_MAP == null) {
                    CONTEXT_MAP = new ConcurrentHashMap<String, Set<RemoteContext>>();
                }
                Set<RemoteContext> set = CONTEXT_MAP.get(key);
                if (set == null) {
                    // The per-key sets are plain HashSets, touched only while the class lock is
                    // held.
                    set = new HashSet<RemoteContext>(2);
                    CONTEXT_MAP.put(key, set);
                }
                set.add(remoteContext);
            }
        }

    }

    /**
     * Removing a context that was never added, or that has no key, does nothing.
     */
    protected void remoteContextFromMap(RemoteContext<?, ?, ?> remoteContext) {
        String key = remoteContext.getCancelKey();
        if (key != null) {
            synchronized (BaseHandler.class) {
                if (CONTEXT_MAP != null) {
                    Set<RemoteContext> set = CONTEXT_MAP.get(key);
                    if (set != null) {
                        set.remove(remoteContext);
                        if (set.isEmpty()) {
                            CONTEXT_MAP.remove(key);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void cancel(RemoteContext context) {
        remoteContextFromMap(context);
    }

    public static void cancelAllByKey(String key) {
        if (key != null) {
            // The lock is held while each handler's cancel runs; Java monitors are reentrant, so
            // cancel's own removal re-enters the lock without blocking.
            synchronized (BaseHandler.class) {
                if (CONTEXT_MAP != null) {
                    Set<RemoteContext> set = CONTEXT_MAP.get(key);
                    if (set != null && !set.isEmpty()) {
                        // cancel() removes the context from the set, so iterate over a copy
                        for (RemoteContext remoteContext : new HashSet<RemoteContext>(set)) {
                            // Contexts whose handler is unset are left in place.
                            if (remoteContext.internalHandler != null) {
                                remoteContext.internalHandler.cancel(remoteContext);
                            }
                        }
                    }
                }
            }
        }
    }

    public void request(final RemoteContext<I, P, C> remoteContext) {
        if (preProcess(remoteContext)) {
            if (monitor != null && getMonitorType() != null) {
                String key = getMonitorKey(remoteContext);
                if (StringUtil.isNotBlank(key)) {
                    monitor.monitor(getMonitorType(), Monitor.State.REQUEST, key, remoteContext);
                }
            }
            // Registered before process, so a cancel issued while processing already finds the
            // context.
            addContextToMap(remoteContext);
            process(remoteContext);
        } else {
            final C callback = remoteContext.getCallback();
            if (callback != null) {
                // When already on the callback queue the failure is delivered synchronously,
                // before request returns; otherwise it is posted and arrives later.
                if (getCallbackQueue().equals(DispatchUtil.getCurrentQueue())) {
                    callback.onFailed(remoteContext, null, new RemoteObjectException("Parameter Error!"));
                } else {
                    getCallbackQueue().async(new Runnable() {
						@Override
						public void run() {
							callback.onFailed(remoteContext, null, new RemoteObjectException("Parameter Error!"));
						}
                    });
                }
            }
        }
    }

    public abstract Monitor.Type getMonitorType();

    public abstract String getMonitorKey(RemoteContext<I, P, C> remoteContext);

    private           Queue    callbackQueue;

    private final String name;

    public Queue getCallbackQueue() {
        // Falls back to the main queue when none is set.
        return callbackQueue == null ? DispatchUtil.getMainQueue() : callbackQueue;
    }

    /**
     * callback all in the same Queue, default is mainQueue.
     */
    public void setCallbackQueue(Queue callbackQueue) {
        // Passing null stores the main queue explicitly.
        this.callbackQueue = callbackQueue == null ? DispatchUtil.getMainQueue() : callbackQueue;
    }

    /**
     * Optional; while it is null no REQUEST events are sent, and ClientApiRemoteCallback and
     * SimpleRemoteCallback skip their reporting too.
     */
    private Monitor monitor;

    public Monitor getMonitor() {
        return monitor;
    }

    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }
}
