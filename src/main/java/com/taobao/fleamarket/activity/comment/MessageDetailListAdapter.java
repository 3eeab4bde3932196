/*
 * Common base for the message detail adapters. It passes the page list to the message list adapter
 * and keeps a LayoutInflater that subclasses use to build rows.
 */
package com.taobao.fleamarket.activity.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltefen.message.TbwMessageContentListAdapter;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.PageList;

public abstract class MessageDetailListAdapter extends TbwMessageContentListAdapter {

    public LayoutInflater mLayoutInflater;

    public MessageDetailListAdapter(Context context, PageList<MessageContent> pageList) {
        super(pageList);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the recycled view unchanged, which is null when there is none. Subclasses
        // override this to build real rows.
        return convertView;
    }

}
