/*
 * Lists push messages as text rows. Each row's content string is parsed as JSON with fastjson into
 * SystemPushMessageContent. Its desc is shown along with a relative time from the message's last
 * time.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.push.PushMessage;
import com.taobao.fleamarket.util.DateUtil;

public class PushMessageListAdapter extends BaseListAdapter<PushMessage> {
    public PushMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.text_item, null);
        }
        PushMessage pushMessage = getItem(position);
        // The JSON is parsed again on every bind; keys missing from it leave the matching fields
        // null.
        SystemPushMessageContent systemPushMessageContent = JSON.parseObject(pushMessage.getPushMessageContent().getContent(), SystemPushMessageContent.class);
        ((TextView) convertView.findViewById(R.id.tv_comment)).setText(systemPushMessageContent.desc);
        ((TextView) convertView.findViewById(R.id.time)).setText(DateUtil.dateDepict(convertView.getContext(), pushMessage.getPushMessageContent().getLastTime()));
        return convertView;
    }


    /**
     * Target type for fastjson, which fills these public fields by JSON key name; only desc is
     * read here.
     */
    public static class SystemPushMessageContent {
        public String orderId;
        public String desc;
        public String tradeType;
        public String shareType;
    }
}
