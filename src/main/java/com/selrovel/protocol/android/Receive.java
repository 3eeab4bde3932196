/*
 * Takes a request and hands its response to the supplied callback.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.lang.Callback;

public interface Receive<Req, Res> {
    public void apply(Req request, Callback<Res> callback);
}
