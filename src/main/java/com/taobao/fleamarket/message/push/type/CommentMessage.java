/*
 * Builds item comment notifications with a fixed title, the JSON desc of the content as text, and
 * a link to the commented item.
 */
package com.taobao.fleamarket.message.push.type;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.StringUtil;

public class CommentMessage extends BaseMessage {

    @Override
    protected CharSequence messageTitle(PushMessage msg) {
        return "闲鱼留言消息";
    }

    @Override
    protected CharSequence messageContent(PushMessage msg) {
        // Non-blank content is parsed as JSON and its desc is shown. If desc is missing or
        // parsing fails the raw content is shown.
        if (StringUtil.isNotBlank(msg.getPushMessageContent().getContent())) {
            try {
                JSONObject objJson = JSON.parseObject(msg.getPushMessageContent().getContent());
                // A JSON object without desc falls through to the raw content below.
                if (objJson.getString("desc") != null) {
                    return objJson.getString("desc");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg.getPushMessageContent().getContent();
    }

    @Override
    protected Uri messageData(Context mContext, PushMessage msg) {
        Uri uri = null;
        // Reads the cached settings object. A missing cache counts as enabled; only a present
        // setting with notifications off leaves the URI null, which stops send from posting.
        SettingDO settingDO = (SettingDO) DataUtil.readData(mContext.getCacheDir().getAbsolutePath(), "my.data");
        if (settingDO == null || settingDO.getMessageinform()) {
            if (msg != null && msg.getPushMessageContent() != null) {
                // Example: with item id 123 the URI is the fixed scheme, then the jump_item string
                // resource, then ?itemId=123.
                uri = Uri.parse("fleamarket://" + mContext.getResources().getString(R.string.jump_item) + "?itemId=" + msg.getPushMessageContent().getItemId() + "");
            }
        }
        return uri;
    }
}
