/*
 * Future returned for async ACCS tasks, whose results travel through the listener, so it supports
 * only cancellation. cancel ends the task with -5 through AccsTask.cancel, while the get methods
 * and isDone throw a RuntimeException.
 */
package anetwork.channel.accs;

import anetwork.channel.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AccsTaskFuture implements Future {

    private AccsTask task;
    private boolean cancelled;

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return getResponse();
    }

    @Override
    public Object get(long timeout, TimeUnit timeunit) throws InterruptedException, ExecutionException, TimeoutException {
        return getResponseWithTimeout(timeout, timeunit);
    }

    public AccsTaskFuture(AccsTask task){
        this.task = task;
    }

    @Override
    public boolean cancel(boolean interrupt) {
        // Always returns true and marks cancelled, even when the task had already finished and the
        // call had no effect.
        task.cancel();
        cancelled = true;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        throw new RuntimeException("NOT SUPPORT!");
    }

    public Response getResponse() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    public Response getResponseWithTimeout(long timeout, TimeUnit timeunit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
