/*
 * Adapts jdeferred's manager so every Runnable or Callable it is given goes to TbwMessage.submit;
 * with auto-submit on, wrapping a task in when(...) starts it at once.
 */
package com.jaltefen.message.promise;

import com.jaltefen.message.TbwMessage;

import java.util.concurrent.Callable;

import org.jdeferred.impl.AbstractDeferredManager;
import org.jetbrains.annotations.NotNull;

/**
 * Deferred manager that submits its tasks through TbwMessage.
 */
public class MessageDeferredManager extends AbstractDeferredManager {

    private TbwMessage mTbwMessage;

    public MessageDeferredManager(@NotNull TbwMessage mTbwMessage) {
        this.mTbwMessage = mTbwMessage;
    }

    @Override
    protected void submit(Runnable runnable) {
        mTbwMessage.submit(runnable);
    }

    @Override
    protected void submit(Callable callable) {
        mTbwMessage.submit(callable);
    }

    @Override
    public boolean isAutoSubmit() {
        // True makes the base class submit each task as soon as it is wrapped.
        return true;
    }
}
