/*
 * Publishes, deletes and replies to comments through three mtop APIs at version 2.0, each
 * requiring login. Each call sends the given request parameters and parses the reply into a
 * CommentResult. An anonymous MTopCallback's process stores that result on a fresh
 * CommentResponseParameter, and MTopCallback fills in the code and message and delivers it to the
 * caller's CallBack. The three methods differ only in api name and request type.
 */
package com.taobao.fleamarket.datamanage.impl;

import android.app.Activity;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.detail.service.CommentResponseParameter;

public class CommentServiceImpl implements ICommentService {
    @Override
    public void comment(final Activity activity, RequestParameter requestParameter, CallBack callback) {
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.comment.publish", "2.0")
                .needLogin()
                .parameterIs(requestParameter)
                .returnClassIs(CommentResponseParameter.CommentResult.class)
                .execute(new MTopCallback<CommentResponseParameter>(new CommentResponseParameter(),callback) {
                    @Override
                    public void process(CommentResponseParameter mResponseParameter,Object data) {
                        // This runs only for a SUCCESS reply; on any failure data stays unset, and
                        // the caller has only the code and message.
                        mResponseParameter.data = (CommentResponseParameter.CommentResult) data;

                    }
                });
    }

    @Override
    public void deletecomment(final Activity activity, DeleteRequestParameter requestParameter, CallBack callback) {
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.comment.delete", "2.0")
                .needLogin()
                .parameterIs(requestParameter)
                .returnClassIs(CommentResponseParameter.CommentResult.class)
                .execute(new MTopCallback<CommentResponseParameter>(new CommentResponseParameter(),callback) {
                    @Override
                    public void process(CommentResponseParameter mResponseParameter,Object data) {
                        // Same pattern as publishing: the delete reply is parsed into the same
                        // CommentResult type.
                        mResponseParameter.data = (CommentResponseParameter.CommentResult) data;

                    }
                });
    }

    @Override
    public void replycomment(final Activity activity, ReplyRequestParameter requestParameter, CallBack callback) {
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.comment.reply", "2.0")
                .needLogin()
                .parameterIs(requestParameter)
                .returnClassIs(CommentResponseParameter.CommentResult.class)
                .execute(new MTopCallback<CommentResponseParameter>(new CommentResponseParameter(),callback) {
                    @Override
                    public void process(CommentResponseParameter mResponseParameter,Object data) {
                        // Replies also produce a CommentResult, so callers handle all three
                        // outcomes with one response class.
                        mResponseParameter.data = (CommentResponseParameter.CommentResult) data;

                    }
                });
    }
}
