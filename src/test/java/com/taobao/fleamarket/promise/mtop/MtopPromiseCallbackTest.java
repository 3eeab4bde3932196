/*
 * Checks that MtopPromiseCallback settles the promise built on the same callable: `promised` wires
 * a DeferredResponse on a callable that does nothing, with done and fail handlers that write into
 * `outcome`, then returns a callback for that callable. Each test calls the callback as the
 * request layer would: a SUCCESS return resolves with the very answer, a server error code rejects
 * with that code, and a failed request rejects with the unknown-error code.
 */
package com.taobao.fleamarket.promise.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.promise.mtop.callback.MtopPromiseCallback;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;

/** An mtop request's answer settles the promise that the caller holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MtopPromiseCallbackTest {

    /**
     * Index 0 holds what the done handler got and index 1 what the fail handler got; the array is
     * shared across the calls within one test.
     */
    private final Object[] outcome = new Object[2];

    private MtopPromiseCallback promised() {
        MtopCallable callable = new MtopCallable() {
            @Override
            public void call() {
            }
        };
        // The deferred and the callback are built on the same callable, which links the callback's
        // answer to these handlers.
        new DeferredResponse(callable).done(new DoneCallback<MtopBaseReturn>() {
            @Override
            public void onDone(MtopBaseReturn result) {
                outcome[0] = result;
            }
        }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(ResponseParameter result) {
                outcome[1] = result;
            }
        });
        return new MtopPromiseCallback(callable);
    }

    /**
     * Each ret string has the form "CODE::message".
     */
    private static MtopBaseReturn answer(String... ret) {
        MtopBaseReturn r = new MtopBaseReturn();
        r.setRet(ret);
        return r;
    }

    @Test
    public void successResolvesAndServerCodeRejects() {
        MtopBaseReturn ok = answer("SUCCESS::ok");
        promised().onMtopReturn(new RemoteContext(), new HashMap<String, Object>(), ok);
        assertSame(ok, outcome[0]);
        assertNull(outcome[1]);

        // Cleared before the second call so a stale value cannot pass the next null check;
        // outcome[1] is still null from the success case.
        outcome[0] = null;
        promised().onMtopReturn(new RemoteContext(), new HashMap<String, Object>(), answer("FAIL_BIZ_SOLD::sold out"));
        assertNull(outcome[0]);
        // The rejection carries the code from before the "::".
        assertEquals("FAIL_BIZ_SOLD", ((ResponseParameter) outcome[1]).getCode());
    }

    @Test
    public void failedRequestRejects() {
        promised().onFailed(new RemoteContext(), new HashMap<String, Object>(), new IOException("no route"));
        assertNull(outcome[0]);
        // A thrown exception rejects with UNKNOWN_ERROR's code written as a string.
        assertEquals(String.valueOf(ExceptionCode.UNKNOWN_ERROR.code), ((ResponseParameter) outcome[1]).getCode());
    }
}
