package com.taobao.login4android.requestProxy;

/** Sends a request on behalf of the signed-in user; the processor judges the answer. */
public interface IRemoteInvoker {
    void invoke(String requestParams, IRemoteResponseProcessor processor, IRemoteErrorCallback callback);
}
