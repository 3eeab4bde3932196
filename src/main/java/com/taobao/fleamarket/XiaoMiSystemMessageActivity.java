/*
 * Handles a tap on a push notification by turning the passed intent's extras into a PushMessage
 * and building a target URI according to the message kind. It then relaunches InitActivity with
 * that URI and finishes itself.
 */
package com.taobao.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.fleamarket.activity.InitActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.message.push.handler.CommentPushHandler;
import com.taobao.fleamarket.message.push.handler.DefaultPushHandler;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.LogUtil;

public class XiaoMiSystemMessageActivity extends BaseNotifyClickActivity {

    /**
     * The activity's own launch intent is reused and retargeted to InitActivity, while message
     * data comes from the passed intent. The intent is started and the activity finished whether
     * or not content exists, so a message without content opens InitActivity with no data.
     */
    @Override
    public void a(Intent intent) {
        Intent jIntent = getIntent();
        Bundle b       = intent.getExtras();
        Context c = getBaseContext();
        PushMessage pushMsg = new PushMessage(b);
        jIntent.setClass(this, InitActivity.class);
        if(pushMsg!=null&&pushMsg.getPushMessageContent()!=null){
            //log for debug
            LogUtil.e(XiaoMiSystemMessageActivity.class.getSimpleName(),com.alibaba.fastjson.JSONObject.toJSONString(pushMsg.getPushMessageContent()));
            if(pushMsg.getPushMessageContent().trackParams!=null){
                ArchiveTracker.trackPushParams(this,pushMsg.getPushMessageContent().trackParams);
            }
            // The receiver id from the content becomes the message's user id before the handlers
            // build URIs from it.
            pushMsg.setUserId(pushMsg.getPushMessageContent().getReceiverId());

            // CLEAR_TOP brings an existing InitActivity forward and closes activities above it.
            jIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            jIntent.setAction("android.intent.action.idlefish");
            Uri uri = null;
            //评论push 的特殊处理
            if(StringUtil.isEqual("1", pushMsg.getPushMessageContent().getType())){
                CommentPushHandler commentMessage = new CommentPushHandler();
                uri = commentMessage.buildUri(c, pushMsg);
            }
            else if(StringUtil.isEqual("CHAT", pushMsg.getPushMessageContent().getNewType())){
                String commandData = null;
                if (!StringUtil.isBlank(pushMsg.getPushMessageContent().getRedirectUrl())) {
                    commandData = pushMsg.getPushMessageContent().getRedirectUrl();
                    uri = Uri.parse(commandData);
                } else {
                    String itemId_ = pushMsg.getPushMessageContent().getItemId();
                    String peerUserId = pushMsg.getPushMessageContent().getReporterId();
                    commandData = "fleamarket://" + LocationManager.getContext().getResources().getString(R.string.jump_message_chat) + "?" +
                            "itemId=" + itemId_ + "&" + "peerUserId="+peerUserId+"&receiverId=" + UserLoginInfo.getInstance().getUserId();
                    uri = Uri.parse(commandData);
                }
            }
            else {
                DefaultPushHandler message = new DefaultPushHandler();
                uri = message.buildUri(c, pushMsg);
            }
            jIntent.setData(uri);
        }
        startActivity(jIntent);
        finish();
    }
}
