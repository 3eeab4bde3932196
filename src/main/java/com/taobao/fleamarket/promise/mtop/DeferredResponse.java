/*
 * A jdeferred DeferredObject for mtop results that delivers done, fail and progress callbacks on
 * the queue that was current when it was created. A result resolved on a worker queue therefore
 * reaches listeners on the creator's queue. Each trigger method compares that captured queue with
 * the current one and runs the base behaviour inline when they match; otherwise it posts the work
 * to the captured queue. The constructor also registers the object with the MtopCallable, which is
 * how the callable's resolve, reject and notify reach it.
 */
package com.taobao.fleamarket.promise.mtop;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.promise.Progress;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.impl.DeferredObject;
import org.jetbrains.annotations.NotNull;

public final class DeferredResponse extends DeferredObject<MtopBaseReturn, ResponseParameter, Progress> {
    private Queue mQueue;
    private DeferredResponse(){}

    public DeferredResponse(@NotNull MtopCallable call){
        call.setDeferredResponse(this);
        // Captures the creating thread's queue, and all callbacks are later delivered there, so
        // the object should be created on the queue that is meant to receive the results.
        mQueue = DispatchUtil.getCurrentQueue();
    }

    @Override
    protected void triggerDone(final MtopBaseReturn resolved){
        // Runs inline when already on the captured queue. Otherwise the loop runs on that queue
        // and calls the single-callback triggerDone, which takes its inline branch because the
        // current queue now matches.
        if(mQueue.equals(DispatchUtil.getCurrentQueue())){
            super.triggerDone(resolved);
        }else {
            mQueue.async(new Runnable() {
                @Override
                public void run() {
                    for (DoneCallback<MtopBaseReturn> callback : doneCallbacks) {
                        // Catching per callback keeps one failing listener from stopping the
                        // others.
                        try {
                            triggerDone(callback, resolved);
                        } catch (Exception e) {
                            log.error("an uncaught exception occured in a DoneCallback", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void triggerDone(final DoneCallback<MtopBaseReturn> callback, final MtopBaseReturn resolved) {
        // The base class also calls this directly when a done callback is added after resolution;
        // posting keeps that call on the captured queue.
        if(mQueue.equals(DispatchUtil.getCurrentQueue())){
            super.triggerDone(callback,resolved);
        }else{
            mQueue.async(new Runnable() {
                @Override
                public void run() {
                    callback.onDone(resolved);
                }
            });
        }
    }

    @Override
    protected void triggerFail(final FailCallback<ResponseParameter> callback, final ResponseParameter rejected){
        // The same queue check as for done callbacks, applied to a single fail callback.
        if(mQueue.equals(DispatchUtil.getCurrentQueue())){
            super.triggerFail(callback, rejected);
        }else {
            mQueue.async(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(rejected);
                }
            });
        }
    }

    @Override
    protected void triggerFail(final ResponseParameter rejected){
        // Fails on the captured queue, looping over fail callbacks there when called from another
        // queue.
        if(mQueue.equals(DispatchUtil.getCurrentQueue())){
            super.triggerFail(rejected);
        }else {
            mQueue.async(new Runnable() {
                @Override
                public void run() {
                    for (FailCallback<ResponseParameter> callback : failCallbacks) {
                        try {
                            triggerFail(callback, rejected);
                        } catch (Exception e) {
                            log.error("an uncaught exception occured in a FailCallback", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void triggerProgress(final ProgressCallback<Progress> callback, final Progress progress){
        // The same queue check for a single progress callback.
        if(mQueue.equals(DispatchUtil.getCurrentQueue())){
            super.triggerProgress(callback, progress);
        }else {
            mQueue.async(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }

    @Override
    protected void triggerProgress(final Progress progress){
        // Progress notices sent from a worker queue are re-posted to the captured queue, where
        // each callback is invoked in turn.
        if(mQueue.equals(DispatchUtil.getCurrentQueue())){
            super.triggerProgress(progress);
        }else {
            mQueue.async(new Runnable() {
                @Override
                public void run() {
                    for (ProgressCallback<Progress> callback : progressCallbacks) {
                        try {
                            triggerProgress(callback, progress);
                        } catch (Exception e) {
                            log.error("an uncaught exception occured in a ProgressCallback", e);
                        }
                    }
                }
            });
        }
    }
}
