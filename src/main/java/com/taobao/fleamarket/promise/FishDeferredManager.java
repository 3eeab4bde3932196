/*
 * Adapts jdeferred's AbstractDeferredManager so that submitted tasks run on a dispatch queue, by
 * default the global queue at default priority, and offers one lazily created shared instance.
 * execute ties an MtopCallable to a new DeferredResponse and takes that response's promise. It
 * then reports the idle step, submits the callable so its request runs asynchronously on the
 * queue, and reports the loading step.
 */
package com.taobao.fleamarket.promise;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.promise.mtop.DeferredResponse;
import com.taobao.fleamarket.promise.mtop.MtopCallable;

import java.util.concurrent.Callable;

import org.jdeferred.Promise;
import org.jdeferred.impl.AbstractDeferredManager;

public class FishDeferredManager extends AbstractDeferredManager {
    private static FishDeferredManager defaultDeferredManager;
    private Queue mQueue;

    /**
     * Synchronized so that concurrent first calls still create a single shared instance.
     */
    public static synchronized FishDeferredManager getDefaultDeferredManager() {
        if(defaultDeferredManager == null) {
            defaultDeferredManager = new FishDeferredManager();
        }
        return defaultDeferredManager;
    }

    /**
     * 默认通过global    queue异步
     */
    public FishDeferredManager(){
        this(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
    }

    private FishDeferredManager(Queue queue){
        mQueue = queue;
    }

    @Override
    protected void submit(Runnable runnable) {
        // Both submit overloads hand the task to the queue and return without waiting for it.
        mQueue.async(runnable);
    }

    @Override
    protected void submit(Callable callable) {
        mQueue.async(callable);
    }

    @Override
    public boolean isAutoSubmit(){
        // Returning true makes when(Runnable) and when(Callable) start the task at once; execute
        // relies on this to launch the callable.
        return true;
    }

    @Override
    public <D, F, P> Promise<D, F, P> when(Promise<D, F, P> promise) {
        return super.when(promise);
    }

    /**
     * mtop请求
     * @param dataManage
     * @return
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> execute(MtopCallable dataManage) {
        // The constructor links the response into the callable, so resolve, reject and notify
        // called from the callable settle this promise; it has to exist before the callable is
        // submitted.
        DeferredResponse dDeferredResponse = new DeferredResponse(dataManage);
        Promise<MtopBaseReturn , ResponseParameter , Progress> promise = this.when(dDeferredResponse);
        dataManage.notify(new Progress(Progress.ServiceStep.MTOP_IDEL));
        this.when(dataManage);
        dataManage.notify(new Progress(Progress.ServiceStep.MTOP_LOADING));
        return promise;
    }
}
