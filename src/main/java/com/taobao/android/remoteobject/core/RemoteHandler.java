package com.taobao.android.remoteobject.core;

/**
 * Carries requests of one kind: preProcess checks and prepares a context, process sends it,
 * cancel stops it.
 */
public interface RemoteHandler<I, P, C extends RemoteCallback> {

    boolean preProcess(RemoteContext<I, P, C> remoteContext);

    void process(RemoteContext<I, P, C> remoteContext);

    void cancel(RemoteContext context);
}
