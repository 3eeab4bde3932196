package com.taobao.android.remoteobject.core;

/**
 * Signs the data of a request.
 *
 * @param <D> the data that is signed
 * @param <I> the request info
 */
public interface Sign<D, I, P, C extends RemoteCallback> {

    String sign(RemoteContext<I, P, C> context, D data);
}
