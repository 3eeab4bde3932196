/*
 * Base for an mtop request task. Subclasses put the request in call, and run, which the deferred
 * manager invokes when it submits the task, executes call and prints any exception. The resolve,
 * reject and notify helpers forward to the linked DeferredResponse and return null when none is
 * linked.
 */
package com.taobao.fleamarket.promise.mtop;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.promise.Progress;

import org.jdeferred.Deferred;
import org.jetbrains.annotations.NotNull;

public abstract class MtopCallable implements Runnable {

    private DeferredResponse deferredResponse = null;

    /**
     * Package-private; the DeferredResponse constructor sets it.
     */
    void setDeferredResponse(DeferredResponse deferredResponse){
        this.deferredResponse = deferredResponse;
    }

    @Override
    public final void run() {
        // An exception from call is printed and swallowed and does not reject the promise, so
        // subclasses need to call reject themselves to signal failure.
        try {
            this.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void call() throws Exception;

    public Deferred<MtopBaseReturn,ResponseParameter,Progress> resolve(@NotNull MtopBaseReturn resolve){
        return deferredResponse != null? deferredResponse.resolve(resolve) : null;
    }

    public Deferred<MtopBaseReturn,ResponseParameter,Progress> reject(@NotNull ResponseParameter reject){
        return deferredResponse != null? deferredResponse.reject(reject) : null;
    }

    public Deferred<MtopBaseReturn,ResponseParameter,Progress> notify(@NotNull Progress progress){
        return deferredResponse != null? deferredResponse.notify(progress) : null;
    }
}
