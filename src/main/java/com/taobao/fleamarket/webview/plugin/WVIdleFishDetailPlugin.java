/*
 * Forwards comment actions from the page to native listeners through NotificationCenter instead of
 * answering the bridge callback. deleteComment posts a plain DELETE_COMMENT event. replyComment
 * posts a UserInfoNotification whose userInfo map holds a ReplyRequestParameter parsed from the
 * params. Neither action calls the callback, and other actions return false.
 */
package com.taobao.fleamarket.webview.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationEvent;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.webview.bean.UserInfoNotification;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WVIdleFishDetailPlugin extends WVApiPlugin {

    public static final String NAME = "WVIdleFishDetailApi";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        boolean result = true;
        if ("replyComment".equals(action)) {
            replyComment(params);
        } else if ("deleteComment".equals(action)) {
            NotificationCenter.getInstance().post(new NotificationEvent("DELETE_COMMENT"));
        } else {
            result = false;
        }

        return result;
    }

    private void replyComment(final String params) {
        NotificationCenter.getInstance().post(new UserInfoNotification() {
            // The params are parsed each time userInfo is called, not when the notification is
            // posted, so each call builds a new map and parameter object.
            @NotNull
            @Override
            public Map<Object, Object> userInfo() {
                Map<Object, Object> map = new HashMap<>();
                final ICommentService.ReplyRequestParameter replyRequestParameter = JSON.parseObject(params, ICommentService.ReplyRequestParameter.class);
                try {
                    // The reporter fields are copied into the BeReplierNick and BeReplierId fields
                    // of the same object; if parsing yielded null, the exception is caught and the
                    // map carries null.
                    String replierId = replyRequestParameter.reporterId;
                    String replierNick = replyRequestParameter.getReporterNick();
                    replyRequestParameter.setBeReplierNick(replierNick);
                    // Long.valueOf throws on a null or non-numeric reporterId; the exception is
                    // tracked, and the parameter is still sent with the nick already set but
                    // without the id.
                    replyRequestParameter.setBeReplierId(Long.valueOf(replierId));
                } catch (Throwable e) {
                    ArchiveTracker.trackException("WVIdleFishDetailPlugin.replyComment", e);
                }
                map.put("parameters", replyRequestParameter);
                return map;
            }
        });
    }
}
