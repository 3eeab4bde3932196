package com.taobao.fleamarket.message.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.comment.MessageDetailListAdapter;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.PageList;
import com.jaltefen.message.bean.type.ChatMessageType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Rows of a one-to-one chat: text and image bubbles, own messages on the right, and trade notices
 * with their action. A long press on a bubble asks the screen for the copy popup, a tap on an
 * image asks it to show the conversation's images.
 */
public abstract class ChatDetailListAdapter extends MessageDetailListAdapter {

    private static final SimpleDateFormat _format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private final SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm");

    public ChatDetailListAdapter(Context context, PageList<MessageContent> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.chat_detail_item, null);
            holder = new ViewHolder();
            holder.rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.imageViewLeft = (FishAvatarImageView) convertView.findViewById(R.id.iv_pic_left);
            holder.imageViewRight = (FishAvatarImageView) convertView.findViewById(R.id.iv_pic_right);
            holder.lnContent = (LinearLayout) convertView.findViewById(R.id.ln_content);
            holder.bubbleView = (FrameLayout) convertView.findViewById(R.id.fl_content);
            holder.copyMaskView = convertView.findViewById(R.id.copy_content_bg);
            holder.lnChat = (LinearLayout) convertView.findViewById(R.id.ln_chat);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivContent = (FishNetworkImageView) convertView.findViewById(R.id.iv_content);
            holder.imageViewNetworkError = (ImageView) convertView.findViewById(R.id.iv_network_error);
            holder.lnTrade = (LinearLayout) convertView.findViewById(R.id.ln_trade);
            holder.tvTradeTitle = (TextView) convertView.findViewById(R.id.tv_trade_title);
            holder.tvTradeContent = (TextView) convertView.findViewById(R.id.tv_trade_content);
            holder.lnTradeAction = (LinearLayout) convertView.findViewById(R.id.ln_trade_action);
            holder.tvTradeAction = (TextView) convertView.findViewById(R.id.tv_trade_action);
            holder.ivTradeAction = (ImageView) convertView.findViewById(R.id.iv_trade_action);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            View.OnClickListener toUser = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        Context context = mLayoutInflater.getContext();
                        context.startActivity(UserInfoActivity.buildIntent(context, v.getTag().toString()));
                    }
                }
            };
            holder.imageViewLeft.setOnClickListener(toUser);
            holder.imageViewRight.setOnClickListener(toUser);
            holder.imageViewNetworkError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (v.getTag() != null) {
                        new AlertDialog.Builder(mLayoutInflater.getContext()).setTitle("重新发送").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendMessage((MessageContent) v.getTag());
                            }
                        }).show();
                    }
                }
            });
            holder.bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (holder.messageContent == null) {
                        return false;
                    }
                    showCopy(holder);
                    return true;
                }
            });
            holder.ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.messageContent != null && !StringUtil.isBlank(holder.messageContent.getMediaUrl())) {
                        showImageUrl(holder.messageContent.getMediaUrl());
                    }
                }
            });
            holder.lnTrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageContent message = holder.messageContent;
                    if (message != null && message.getAppendInfoMap() != null) {
                        if ("1".equals(message.getAppendInfoMap().actionType)) {
                            toShare(message);
                        } else if ("2".equals(message.getAppendInfoMap().actionType)) {
                            toAppraisal(message);
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageContent message = getItem(position);
        holder.messageContent = message;
        holder.copyMaskView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) holder.lnContent.getLayoutParams();
        if (String.valueOf(message.getSenderId()).equals(UserLoginInfo.getInstance().getUserId())) {
            holder.rlLeft.setVisibility(View.GONE);
            holder.rlRight.setVisibility(View.VISIBLE);
            holder.imageViewRight.setUserNick(message.getSenderNick());
            holder.imageViewRight.setTag(message.getSenderNick());
            rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            holder.bubbleView.setBackgroundResource(R.drawable.chat_mine_bg);
        } else {
            holder.rlLeft.setVisibility(View.VISIBLE);
            holder.rlRight.setVisibility(View.GONE);
            holder.imageViewLeft.setUserNick(message.getSenderNick());
            holder.imageViewLeft.setTag(message.getSenderNick());
            rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            holder.bubbleView.setBackgroundResource(R.drawable.chat_you_bg);
        }
        holder.lnContent.setLayoutParams(rlLp);

        if (message.getSubType() == 0) {
            holder.lnChat.setVisibility(View.VISIBLE);
            holder.lnTrade.setVisibility(View.GONE);
            if (message.getMediaType() == ChatMessageType.IMAGE.getValue()) {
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
                holder.tvContent.setText(message.getContent());
            }
        } else {
            holder.lnChat.setVisibility(View.GONE);
            holder.lnTrade.setVisibility(View.VISIBLE);
            if (message.getAppendInfoMap() == null || StringUtil.isBlank(message.getAppendInfoMap().actionTitle)) {
                holder.lnTradeAction.setVisibility(View.GONE);
                holder.tvTradeContent.setSingleLine(false);
            } else {
                holder.tvTradeContent.setSingleLine(true);
                holder.lnTradeAction.setVisibility(View.VISIBLE);
                holder.tvTradeAction.setText(message.getAppendInfoMap().actionTitle);
                if ("1".equals(message.getAppendInfoMap().actionType)) {
                    holder.ivTradeAction.setImageResource(R.drawable.trade_share);
                } else if ("2".equals(message.getAppendInfoMap().actionType)) {
                    holder.ivTradeAction.setImageResource(R.drawable.trade_appraisal);
                }
            }
            holder.tvTradeTitle.setText(message.getAppendInfoMap() == null ? "" : message.getAppendInfoMap().msgTitle);
            holder.tvTradeContent.setText(message.getContent());
        }

        if (message.isError()) {
            holder.imageViewNetworkError.setTag(message);
            holder.imageViewNetworkError.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewNetworkError.setVisibility(View.GONE);
        }

        if (!StringUtil.isBlank(message.getFormatTime())) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(dateDepict(Long.parseLong(message.getFormatTime())));
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** Only the time for a message of today, the full date otherwise. */
    private String dateDepict(long date) {
        long now = Sync.getInstance().getDate();
        Calendar time = new GregorianCalendar();
        time.setTime(new Date(date));
        Calendar today = new GregorianCalendar();
        today.setTime(new Date(now));
        if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return todayFormat.format(new Date(date));
        }
        return _format.format(new Date(date));
    }

    public abstract void sendMessage(MessageContent messageContent);

    public abstract void toShare(MessageContent message);

    public abstract void toAppraisal(MessageContent message);

    /** A long press on the bubble of viewTag's message. */
    public abstract void showCopy(ViewHolder viewTag);

    /** An image of the conversation has been shown; the screen keeps its address. */
    public abstract void cacheImageUrl(String url);

    /** The image at url was tapped. */
    public abstract void showImageUrl(String url);

    public static class ViewHolder {
        public RelativeLayout rlLeft;
        public RelativeLayout rlRight;
        public LinearLayout lnContent;
        /** The bubble: the copy mask is sized to it and the popup is anchored to it. */
        public FrameLayout bubbleView;
        public View copyMaskView;
        public FishAvatarImageView imageViewLeft;
        public FishAvatarImageView imageViewRight;
        public ImageView imageViewNetworkError;
        public LinearLayout lnChat;
        public TextView tvContent;
        public FishNetworkImageView ivContent;
        public LinearLayout lnTrade;
        public TextView tvTradeTitle;
        public TextView tvTradeContent;
        public LinearLayout lnTradeAction;
        public TextView tvTradeAction;
        public ImageView ivTradeAction;
        public TextView tvTime;
        public MessageContent messageContent;
    }
}
