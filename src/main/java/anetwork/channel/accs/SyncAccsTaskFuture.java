/*
 * Collects an ACCS task's result for a blocking caller. The task's callback thread sets the
 * headers, appends body bytes, then sets the status and calls complete, which releases a one-count
 * latch. getResponseWithTimeout waits on that latch and builds a NetworkResponse from the
 * collected status, body, headers and statistics.
 */
package anetwork.channel.accs;

import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.entity.Result;
import anetwork.channel.statist.StatisticData;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncAccsTaskFuture implements Future {

    private AccsTask task;
    private boolean cancelled;
    /**
     * Set to true in complete, just before the latch is released.
     */
    private boolean done;
    private Result result;
    private StatisticData statisticData;
    /**
     * Count of one; complete's countDown is the only release, and it makes all earlier writes
     * visible to the thread returning from await.
     */
    private CountDownLatch latch;
    /**
     * Created on the first appendData; stays null when no body bytes arrive, so result.body is
     * left untouched.
     */
    private ByteArrayOutputStream buffer;

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return getResponse();
    }

    @Override
    public Object get(long timeout, TimeUnit timeunit) throws InterruptedException, ExecutionException, TimeoutException {
        return getResponseWithTimeout(timeout, timeunit);
    }

    public SyncAccsTaskFuture(AccsTask task){
        this.task = task;
        latch = new CountDownLatch(1);
        result = new Result();
    }

    @Override
    public boolean cancel(boolean interrupt) {
        // Always returns true. If the task had not finished, its finish then completes this future
        // with status -5.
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
        return done;
    }

    public Response getResponse() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    public Response getResponseWithTimeout(long timeout, TimeUnit timeunit) throws InterruptedException, ExecutionException, TimeoutException {
        // When the wait expires, a TimeoutException is thrown. Otherwise the response is built
        // from what has been collected.
        if (!latch.await(timeout, timeunit)) {
            throw new TimeoutException();
        }

        // Built only after the latch is released, so status, body and headers reflect finish; body
        // and headers keep the values of a fresh Result if none arrived.
        NetworkResponse rlt = new NetworkResponse(result.statusCode, result.body, result.headers);
        rlt.setStatisticData(statisticData);
        return rlt;
    }

    public void setStatusCode(int statusCode){
        result.statusCode = statusCode;
    }

    public void setHeaders(Map<String, List<String>> headers){
        result.headers = headers;
    }

    /**
     * Copies len bytes from offset 0. It is called with each raw chunk, or once with the
     * decompressed gzip body.
     */
    public void appendData(byte[] data, int len){
        if(buffer == null){
            buffer = new ByteArrayOutputStream(1024);
        }
        buffer.write(data, 0, len);
    }

    public void complete(StatisticData data){
        statisticData = data;
        // The body is copied before done is set and before countDown, so a released waiter never
        // sees a partly built result.
        if(buffer != null){
            result.body = buffer.toByteArray();
        }
        done = true;
        latch.countDown();
    }
}
