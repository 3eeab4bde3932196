package com.taobao.fleamarket.message.push.handler;

import android.content.Context;
import android.net.Uri;

import com.taobao.fleamarket.message.push.bean.PushMessage;

/**
 * Comment push: notifies through the comment launcher; open to callers outside this package.
 */
public class CommentPushHandler extends CommentMessageHandler {

    @Override
    public Uri buildUri(Context context, PushMessage pushMessage) {
        return super.buildUri(context, pushMessage);
    }
}
