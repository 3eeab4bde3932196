/*
 * Extends jdeferred's DeferredObject so that resolving or rejecting it posts each done or fail
 * callback through TbwMessage.runOnUiThread rather than calling it on the resolving thread;
 * progress and always callbacks keep the base behaviour.
 */
package com.jaltefen.message.promise;

import com.jaltefen.message.TbwMessage;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;
import org.jetbrains.annotations.NotNull;

/**
 * Deferred object whose done and fail callbacks run on the UI thread.
 */
public class MessageDeferredResponse<T> extends DeferredObject<T, Exception, Void> {

    private TbwMessage mTbwMessage;

    /**
     * Private, so outside code must supply the TbwMessage that the trigger methods rely on.
     */
    private MessageDeferredResponse() {
    }

    public MessageDeferredResponse(@NotNull TbwMessage mTbwMessage) {
        this.mTbwMessage = mTbwMessage;
    }

    @Override
    protected void triggerDone(final T resolved) {
        // Walks every done callback registered so far; an exception while posting one is logged
        // and does not stop the rest.
        for (final DoneCallback<T> callback : doneCallbacks) {
            try {
                triggerDone( callback, resolved );
            } catch (Exception e) {
                log.error( "an uncaught exception occured in a DoneCallback", e );
            }
        }
    }

    @Override
    protected void triggerDone(final DoneCallback<T> callback, final T resolved) {
        // The resolved value is final so the posted Runnable can hand it to the callback.
        mTbwMessage.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onDone(resolved);
            }
        });
    }

    @Override
    protected void triggerFail(final FailCallback<Exception> callback, final Exception rejected) {
        mTbwMessage.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFail(rejected);
            }
        });
    }

    @Override
    protected void triggerFail( final Exception rejected ) {
        // Mirrors triggerDone: one posted Runnable per fail callback, with posting errors logged
        // per callback.
        for ( final FailCallback<Exception> callback : failCallbacks ) {
            try {
                triggerFail(callback, rejected);
            } catch ( Exception e ) {
                log.error( "an uncaught exception occured in a FailCallback", e );
            }
        }
    }
}
