/*
 * Abstract base of the message system: a subclass supplies UI-thread posting, task submission, a
 * synchronous remote API call with a string callback and the user id, while this class keeps the
 * application context and owns the deferred manager, subject and content helpers. Each helper is
 * built in a field initializer and given this instance. Field initializers run before the public
 * constructor body, so the helpers exist before mContext is set and would see null from
 * getContext() if they read it while being built. formatMessageContentTime decides whether a
 * message's creation time is shown.
 */
package com.jaltefen.message;

import android.app.Application;
import android.content.Context;

import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.StringCallback;
import com.jaltefen.message.promise.MessageDeferredManager;

import java.util.concurrent.Callable;

import org.jdeferred.impl.AbstractDeferredManager;
import org.jetbrains.annotations.NotNull;

/**
 * 旺旺消息系统的公共类
 *
 */
public abstract class TbwMessage implements TbwMessageAdapter {

    /**
     * 不接受没有{@link Application}参数的构造函数
     */
    private TbwMessage() throws Exception {
    }

    private Context mContext;

    /**
     * 构造函数
     *
     * @param application {@link Application}
     * @throws Exception
     */
    public TbwMessage(@NotNull Application application) throws Exception {
        // Calling this() runs the field initializers, so every helper below is created before the
        // context is assigned on the next line.
        this();
        this.mContext = application.getApplicationContext();
    }


    /**
     * 优化{@link MessageContent}创建时间显示
     *
     * @param msg           待处理的{@link MessageContent}
     * @param lastTimeStamp 上条消息时间
     * @return 需要显示的时间
     */
    public long formatMessageContentTime(@NotNull MessageContent msg, long lastTimeStamp) {
        // Shows a time only when this message is more than five minutes (300000 ms) after the last
        // one, else returns -1. For example, with the last message at 0, a message at 300001
        // returns 300001 and one at 300000 returns -1.
        return (msg.getCreateTimeStamp() - lastTimeStamp) > 5 * 60 * 1000 ?
                msg.getCreateTimeStamp() :
                -1;
    }


    /**
     * 工具类,依赖于{@link TbwMessage}
     */
    private MessageDeferredManager mMessageDeferredManager = new MessageDeferredManager(this);

    private TbwMessageSubject mTbwMessageSubject = new TbwMessageSubject(this);

    /**
     * 消息的自定义{@link MessageContent}
     */
    private TbwMessageContent mTbwMessageContent = new TbwMessageContent(this);

    Context getContext() {
        return mContext;
    }

    public TbwMessageSubject getTbwMessageSubject() {
        return mTbwMessageSubject;
    }

    public TbwMessageContent getTbwMessageContent() {
        return mTbwMessageContent;
    }


    /**
     * Package-private, and typed as the jdeferred base class so callers see only the generic
     * manager API.
     */
    AbstractDeferredManager getDeferredManager() {
        return mMessageDeferredManager;
    }

    @Override
    public abstract void runOnUiThread(Runnable runnable);

    @Override
    public abstract void submit(Runnable runnable);

    @Override
    public abstract void submit(Callable callable);

    @Override
    public abstract void syncExecuteMtop(String apiName, String apiVersion, Object data, StringCallback callback);

    public abstract String uid();

}
