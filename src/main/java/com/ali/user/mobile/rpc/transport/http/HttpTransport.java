package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.TransportResponse;
import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.transport.RpcCaller;

import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * One gateway call: the serialized parameters go to the config's URL through its HTTP transport,
 * and the answer comes back as text. A failed connection is code 0 (the caller may retry by
 * address), a bad HTTP status code 1, an interrupted wait code 13.
 */
public class HttpTransport implements RpcCaller {
    private final RpcConfig config;
    private final Method method;
    private final Object reqObject;

    public HttpTransport(RpcConfig config, Method method, Object reqObject) {
        this.config = config;
        this.method = method;
        this.reqObject = reqObject;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object call() throws RpcException {
        HttpRequest request = new HttpRequest(config.getUrl());
        if (reqObject instanceof ArrayList) {
            request.setReqData((ArrayList<BasicNameValuePair>) reqObject);
        }
        TransportResponse response;
        try {
            response = config.getHttpTransport().execute(request).get();
        } catch (InterruptedException e) {
            throw new RpcException(13, method.getName() + " interrupted");
        } catch (ExecutionException e) {
            throw new RpcException(0, String.valueOf(e.getCause()));
        }
        if (response instanceof HttpResponse && ((HttpResponse) response).getCode() != 200) {
            throw new RpcException(1, "http " + ((HttpResponse) response).getCode());
        }
        try {
            return response.getResData() == null ? "" : new String(response.getResData(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RpcException(10, e.getMessage());
        }
    }
}
