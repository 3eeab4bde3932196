/*
 * Per-request state passed between caller, handler and callback: the info describing the call, its
 * parameter, the callback, free-form maps, collected errors and an optional cancel key. While a
 * request runs, handlers in this package fill the internal fields with the owning handler, the
 * prepared request and the HTTP operation.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.networking.HttpOperation;
import com.taobao.android.remoteobject.exception.RemoteObjectException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteContext<I, P, C extends RemoteCallback> {
    private C                          callback;

    private I                          info;

    private P                          parameter;

    private Map<String, Object>        extraParameter   = new HashMap<String, Object>();

    private Map<String, Object>        userInfo         = new HashMap<String, Object>();

    /**
     * Each context snapshots the singleton's imei, imsi, ttid and ip at construction, so later
     * changes to the singleton do not reach existing contexts.
     */
    private ClientInfo                 clientInfo       = ClientInfo.getInstance().copy();

    /**
     * Errors gathered while handling a reply, such as binding failures; hasError turns true once
     * any is added.
     */
    private List<RemoteObjectException> errors           = new ArrayList<RemoteObjectException>(1);

    /**
     * Contexts sharing a key can be cancelled together with BaseHandler.cancelAllByKey; a null key
     * leaves the context untracked.
     */
    private String                     cancelKey;

    public RemoteContext(){

    }

    public I getInfo() {
        return info;
    }

    public void setInfo(I info) {
        this.info = info;
    }

    public C getCallback() {
        return callback;
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public P getParameter() {
        return parameter;
    }

    public void setParameter(P parameter) {
        this.parameter = parameter;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public Map<String, Object> getExtraParameter() {
        return extraParameter;
    }

    public Map<String, Object> getUserInfo() {
        return userInfo;
    }

    public void addErrorMessage(String message) {
    	errors.add(new RemoteObjectException(message));
    }

    /**
     * RemoteObjectExceptions are kept as they are; anything else is wrapped, so the list holds a
     * single type.
     */
    public void addErrorMessage(Exception exception) {
        if (exception instanceof RemoteObjectException) {
        	errors.add((RemoteObjectException) exception);
        }else{
        	errors.add(new RemoteObjectException(exception));
        }
    }

    public boolean hasError() {
        return !errors.isEmpty();
    }

    public List<RemoteObjectException> getErrors() {
        return errors;
    }

    public String getCancelKey() {
        return cancelKey;
    }

    public void setCancelKey(String cancelKey) {
        this.cancelKey = cancelKey;
    }

    public BaseHandler getInternalHandler() {
        return internalHandler;
    }

    public void setInternalRequest(Object internalRequest) {
        this.internalRequest = internalRequest;
    }

    public Object getInternalRequest() {
        return internalRequest;
    }

    public void request() {
    	// Works only when info can supply its own handler; otherwise, or when that handler is
    	// null, the call does nothing and no callback runs.
    	if (info != null && info instanceof HasHandler) {
            BaseHandler handler = ((HasHandler) info).requestHandler();
            if (handler != null) {
            	handler.request(this);
            }
        }
    }

    /*************************************
     * Don't use it outside this package
     *************************************/
    protected Object                 internalRequest;
    /**
     * Set by BaseHandler when a request is accepted; callbacks use it to find the monitor.
     */
    protected BaseHandler            internalHandler;
    /**
     * Set by HttpHandler.process and used by its cancel.
     */
    protected HttpOperation            internalOperation;
}
