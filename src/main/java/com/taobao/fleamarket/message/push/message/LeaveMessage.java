/*
 * Turns a leave-message push into a notification that opens the item page through the fleamarket
 * scheme. It shows a fixed title and the content's "desc" text. The notification is suppressed
 * when the cached user setting turns message notices off.
 */
package com.taobao.fleamarket.message.push.message;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ObjectStore;

/**
 * 类说明：留言消息
 *
 */
public class LeaveMessage extends BaseMessage {


    @Override
    protected CharSequence getTitle(PushMessage message) {
        return "闲鱼留言消息";
    }

    @Override
    protected CharSequence getText(PushMessage message) {
        // Non-blank content is read as JSON and its "desc" is shown. If parsing throws, or there
        // is no "desc", the raw content is shown instead.
        if(StringUtil.isNotBlank(message.getPushMessageContent().getContent())){
            try {
                JSONObject jsonObject=JSON.parseObject(message.getPushMessageContent().getContent());
                // A "desc" key with a null value also falls through to the raw content.
                if(jsonObject.getString("desc") != null){
                    return  jsonObject.getString("desc");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return message.getPushMessageContent().getContent();
    }

    @Override
    protected Uri buildUri(Context context, PushMessage message) {

        // The settings object is read from the cache file "my.data". If nothing is read, notices
        // stay enabled by default.
        SettingDO settingDO = (SettingDO) ObjectStore.read(context.getCacheDir().getAbsolutePath(), "my.data");
        boolean enabled = true;
        if (null != settingDO) {
            enabled = settingDO.getMessageinform();
        }
        Uri uri = null;
        // A null URI, returned when notices are disabled or the content is absent, makes send post
        // nothing.
        if (enabled && message!=null&&message.getPushMessageContent() != null) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("fleamarket://").
                    append(context.getResources().getString(R.string.jump_item)).
                    append("?itemId=").
                    append(message.getPushMessageContent().getItemId());

            uri = Uri.parse(sb.toString());
        }

        return uri;
    }
}
