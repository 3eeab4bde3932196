package com.taobao.fleamarket.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.comment.ChatMessageDetailListAdapter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.StringUtil;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.PageList;
import com.jaltefen.message.bean.type.ChatMessageType;

/**
 * The chat screen's rows: the rows of ChatMessageDetailListAdapter, plus image messages and a copy
 * mask. A long press on a bubble asks the screen for the copy popup, a tap on an image asks it to
 * show the conversation's images.
 */
public abstract class ChatDetailListAdapter extends ChatMessageDetailListAdapter {

    public ChatDetailListAdapter(Context context, PageList<MessageContent> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag(R.id.copy_content_bg);
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(R.id.copy_content_bg, holder);
        }
        MessageContent message = getItem(position);
        holder.messageContent = message;
        holder.copyMaskView.setVisibility(View.GONE);
        if (message.getSubType() == 0 && message.getMediaType() == ChatMessageType.IMAGE.getValue()) {
            holder.tvContent.setVisibility(View.GONE);
            holder.ivContent.setVisibility(View.VISIBLE);
            String url = message.getMediaUrl();
            holder.ivContent.setImageUrl(url);
            // Only sent images have a lasting address; a local path waits for its upload.
            if (url != null && url.startsWith("http")) {
                cacheImageUrl(url);
            }
        } else {
            holder.ivContent.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /** A long press on the bubble of viewTag's message. */
    public abstract void showCopy(ViewHolder viewTag);

    /** An image of the conversation has been shown; the screen keeps its address. */
    public abstract void cacheImageUrl(String url);

    /** The image at url was tapped. */
    public abstract void showImageUrl(String url);

    public class ViewHolder {
        /** The bubble: the copy mask is sized to it and the popup is anchored to it. */
        public final FrameLayout bubbleView;
        public final View copyMaskView;
        public final TextView tvContent;
        public final FishNetworkImageView ivContent;
        public MessageContent messageContent;

        ViewHolder(View row) {
            bubbleView = (FrameLayout) row.findViewById(R.id.fl_content);
            copyMaskView = row.findViewById(R.id.copy_content_bg);
            tvContent = (TextView) row.findViewById(R.id.tv_content);
            ivContent = (FishNetworkImageView) row.findViewById(R.id.iv_content);
            bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (messageContent == null) {
                        return false;
                    }
                    showCopy(ViewHolder.this);
                    return true;
                }
            });
            ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageContent != null && !StringUtil.isBlank(messageContent.getMediaUrl())) {
                        showImageUrl(messageContent.getMediaUrl());
                    }
                }
            });
        }
    }
}
