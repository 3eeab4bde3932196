/*
 * Wraps a failure that happened before sending into a Future that is already finished. The
 * constructor builds one fixed Response from the error code and the statistics' data, and hands
 * the finish to the repeater during construction. Every get returns that same Response without
 * waiting, and cancel never succeeds.
 */
package anetwork.channel.anet;

import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.entity.Repeater;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.statist.Statistics;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The answer of a request that failed before it was sent: done at once with the error code as
 * its status, which the listener hears as the request's finish.
 */
public class ErrorFutureResponse implements Future<Response> {
    private final Response response;

    public ErrorFutureResponse(final int errorCode, Repeater repeater, Statistics statistics) {
        // The statistics' data is read once here and shared by the response and the finish event;
        // null statistics leave both without data.
        final StatisticData data = statistics == null ? null : statistics.getStatisticData();
        response = new Response() {
            @Override
            public int getStatusCode() {
                return errorCode;
            }

            @Override
            public Map<String, List<String>> getConnHeadFields() {
                return Collections.emptyMap();
            }

            @Override
            public byte[] getBytedata() {
                return null;
            }

            @Override
            public String getDesc() {
                // With code -1 this reads "request failed: -1".
                return "request failed: " + errorCode;
            }

            @Override
            public Throwable getError() {
                return null;
            }

            @Override
            public StatisticData getStatisticData() {
                return data;
            }
        };
        // With a null repeater, no listener is told of the finish.
        if (repeater != null) {
            repeater.onFinish(new DefaultFinishEvent(errorCode, data));
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Response get() {
        return response;
    }

    @Override
    public Response get(long timeout, TimeUnit unit) {
        return response;
    }
}
