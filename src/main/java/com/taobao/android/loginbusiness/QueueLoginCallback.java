/*
 * Wraps another ILoginCallBack and forwards each of its five events to it, each inside a Runnable
 * passed to a RunQueueContext. TaobaoLogin queues these wrappers and later fires them from its
 * broadcast handler. The context defaults to one built with no arguments and can be swapped before
 * events arrive.
 */
package com.taobao.android.loginbusiness;

import com.taobao.android.dispatchqueue.RunQueueContext;

import org.jetbrains.annotations.NotNull;

public class QueueLoginCallback implements ILoginCallBack {

    /**
     * Required non-null; every event is passed to it unchanged.
     */
    private final ILoginCallBack delegate;
    private RunQueueContext runQueueContext = new RunQueueContext();

    public QueueLoginCallback(@NotNull ILoginCallBack delegate) {
        this.delegate = delegate;
    }

    public void setRunQueueContext(RunQueueContext runQueueContext) {
        // A null context is ignored, so runQueueContext is never null when an event is forwarded.
        if (null != runQueueContext) {
            this.runQueueContext = runQueueContext;
        }
    }

    @Override
    public void isInLogin() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.isInLogin();
            }
        });
    }

    @Override
    public void onCancel() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onCancel();
            }
        });
    }

    @Override
    public void onFailed() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onFailed();
            }
        });
    }

    @Override
    public void onLogout() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onLogout();
            }
        });

    }

    @Override
    public void onSuccess() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onSuccess();
            }
        });


    }
}
