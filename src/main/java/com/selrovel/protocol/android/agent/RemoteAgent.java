/*
 * Implements Agent across a process boundary by turning requests and responses into Bundles with
 * MessageConvert and sending them through an IAidlService. Until setAidlService supplies the
 * service, outgoing bundles wait in buffer under lock and are then flushed in the order they
 * arrived. Replies are kept in callbacks, keyed by request id or by a fresh UUID for token
 * changes, and onResponse hands each incoming response to its reply once. Control calls are
 * dropped while no service is set, and a RemoteException is only printed.
 */
package com.selrovel.protocol.android.agent;

import android.os.Bundle;
import android.os.RemoteException;

import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.MessageConvert;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class RemoteAgent implements Agent {

    /**
     * Volatile because the fast path in ask and sendResponse reads it without the lock, and must
     * still see a service that setAidlService stored under the lock.
     */
    volatile IAidlService aidlService;

    /**
     * Read and written only while lock is held, which is how bundles queued here stay consistent
     * with the flush in setAidlService.
     */
    List<Bundle> buffer = new ArrayList<Bundle>();
    final ReentrantLock lock = new ReentrantLock();

    /**
     * Synchronized because ask and tokenChanged add entries while onResponse removes them,
     * possibly at the same time.
     */
    Map<String,Reply<Response>> callbacks = Collections.synchronizedMap(new HashMap<String, Reply<Response>>());

    @Override
    public void ask(Request request) {
        try {
            // The reply is registered before the service check, so a request that only gets
            // buffered still receives its response after the flush.
            callbacks.put(request.getId(), request.getReply());
            // The flag is set before conversion, so it is already on the request when the request
            // is turned into a Bundle.
            request.attr(Attributes.REMOTE).set(true);
            Bundle bundle = MessageConvert.message2Bundle(request);
            IAidlService service = this.aidlService;
            if (service == null) {
                lock.lock();
                try {
                    // Re-read under the lock because setAidlService may have run since the
                    // unlocked read; buffering then would put the bundle after the flush, where it
                    // would never be sent.
                    service = this.aidlService;
                    if(service == null){
                        buffer.add(bundle);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }
            service.send(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        if(this.aidlService != null){
            try {
                this.aidlService.logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshCacheHeader() {
        if(this.aidlService != null){
            try {
                this.aidlService.refreshCacheHeader();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disconnect() {
        if(this.aidlService != null){
            try {
                this.aidlService.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void tokenChanged(String token, Reply<Response> reply) {
        try {
            IAidlService service = this.aidlService;
            if(service == null){
                // With no service, this returns before registering anything, so the reply is never
                // called.
                return;
            }
            // A token change has no request id, so a random UUID serves as the correlation key,
            // and onResponse can only find the reply if the response carries this id.
            String id = UUID.randomUUID().toString();
            callbacks.put(id,reply);
            service.tokenChanged(id, token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void addNetworkListener(NetworkListener listener) {

    }

    @Override
    public void refreshAladdinCaches() {
        if(this.aidlService != null){
            try {
                this.aidlService.refreshCacheHeader();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAidlService(IAidlService service){
        lock.lock();
        try {
            this.aidlService = service;
            // Bundles are sent in the order they were queued. A failure on one is printed and the
            // loop goes on, and the buffer is cleared afterwards either way.
            if(!buffer.isEmpty()){
                for(Bundle o : buffer){
                    try {
                        service.send(o);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                buffer.clear();
            }
        } finally {
            lock.unlock();
        }
    }

    public void onResponse(Response response) {
        // Removing the entry makes delivery one-shot: a second response with the same id, or one
        // with an unknown id, finds null and is ignored.
        Reply<Response> reply = callbacks.remove(response.getId());
        if(reply != null){
            reply.on(response);
        }
    }

    /**
     * Uses the same buffer-or-send path as ask but registers no callback, because this message is
     * a response going out.
     */
    public void sendResponse(Response response) {
        Bundle bundle = MessageConvert.message2Bundle(response);
        IAidlService service = this.aidlService;
        if (service == null) {
            lock.lock();
            try {
                service = this.aidlService;
                if(service == null){
                    buffer.add(bundle);
                    return;
                }
            } finally {
                lock.unlock();
            }
        }
        try {
            service.send(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
