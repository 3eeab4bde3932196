/*
 * Binds chat messages from a paged list into list rows, each row a speech bubble aligned right for
 * the logged-in user's own messages and left for everyone else's. getView inflates a row once,
 * caches its child views in a ViewTag stored on the row, and attaches click listeners that read
 * whichever message was bound last, so recycled rows keep working after rebinding. Plain messages
 * show text, and other sub-types show a trade card whose action calls the abstract toShare or
 * toAppraisal. Failed messages show an error icon whose dialog hands the message to the abstract
 * sendMessage, and timestamps are rendered by dateDepict.
 */
package com.taobao.fleamarket.activity.comment;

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
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.PageList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class ChatMessageDetailListAdapter extends MessageDetailListAdapter {

	/**
	 * Built once in the static block and shared by every adapter; formats timestamps that are not
	 * on the reference day, with year, month, day and time.
	 */
	private static SimpleDateFormat _format;
    private static final String _fmt = "yyyy年MM月dd日 HH:mm";
    private static final String todayFmt = "HH:mm";
    /**
     * Per-instance formatter for timestamps on the reference day, showing only hours and minutes.
     */
    private SimpleDateFormat todayFormat;
    
    static {
    	_format = new SimpleDateFormat(_fmt);
    }
	
	public ChatMessageDetailListAdapter(Context context, PageList<MessageContent> list) {
        super(context, list);
        todayFormat = new SimpleDateFormat(todayFmt);
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag tag = null;
        // A null convertView means there is no row to recycle, so views are looked up and
        // listeners attached only here; recycled rows reuse both through the ViewTag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.chat_message_detail_item, null);
            tag = new ViewTag();
            tag.rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            tag.rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            tag.imageViewLeft = (FishAvatarImageView) convertView.findViewById(R.id.iv_pic_left);
            tag.imageViewRight = (FishAvatarImageView) convertView.findViewById(R.id.iv_pic_right);
            tag.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            tag.tvTradeTitle = (TextView) convertView.findViewById(R.id.tv_trade_title);
            tag.tvTradeContent = (TextView) convertView.findViewById(R.id.tv_trade_content);
            tag.lnContent = (LinearLayout) convertView.findViewById(R.id.ln_content);
            tag.flContent = (FrameLayout) convertView.findViewById(R.id.fl_content);
            tag.imageViewNetworkError = (ImageView) convertView.findViewById(R.id.iv_network_error);
            tag.lnChat = (LinearLayout) convertView.findViewById(R.id.ln_chat);
            tag.lnTrade = (LinearLayout) convertView.findViewById(R.id.ln_trade);
            tag.lnTradeAction = (LinearLayout) convertView.findViewById(R.id.ln_trade_action);
            tag.tvTradeAction = (TextView) convertView.findViewById(R.id.tv_trade_action);
            tag.ivTradeAction = (ImageView) convertView.findViewById(R.id.iv_trade_action);
            tag.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            // The avatar's tag holds the sender nick set during binding; while it is null the
            // click does nothing, otherwise the click opens that user's profile.
            tag.imageViewLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag() != null) {
						String nick = v.getTag().toString();
						mLayoutInflater.getContext().startActivity(UserInfoActivity.createIntent(mLayoutInflater.getContext(), nick));
					}
				}
			});
            
            tag.imageViewRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag() != null) {
						String nick = v.getTag().toString();
						mLayoutInflater.getContext().startActivity(UserInfoActivity.createIntent(mLayoutInflater.getContext(), nick));
					}
				}
			});
            
            // The icon's tag is the failed MessageContent, set only when the bound message is in
            // error; confirming the dialog passes that message to sendMessage.
            tag.imageViewNetworkError.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					if(v.getTag() != null) {
						// The positive button only dismisses the dialog; the negative button is
						// the one that resends.
						new AlertDialog.Builder(mLayoutInflater.getContext()).setTitle("重新发送").setPositiveButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MessageContent messageContent = (MessageContent) v.getTag();
								sendMessage(messageContent);
							}
						}).show();
					}
				}
			});
            
            // lnTrade's tag is this ViewTag, set only when the message has an action title, so
            // rows without an action ignore clicks; actionType "1" goes to toShare, "2" to
            // toAppraisal, and any other value does nothing.
            tag.lnTrade.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reading the message through the tag at click time picks up the message bound
					// most recently, since tag.message is reassigned at the end of each getView.
					ViewTag tag = (ViewTag) v.getTag();
					if(tag != null && tag.message.getAppendInfoMap() != null) {
						if("1".equals(tag.message.getAppendInfoMap().actionType)) {
							toShare(tag.message);
						} else if("2".equals(tag.message.getAppendInfoMap().actionType)) {
							toAppraisal(tag.message);
						}
					}
				}
			});
            
        	convertView.setTag(tag);
        } else {
        	tag = (ViewTag) convertView.getTag();
        }
        
        MessageContent message = getItem(position);
        
        // senderId is compared as a string with the logged-in user id; a match means the message
        // is the user's own.
        if(String.valueOf(message.getSenderId()).equals(UserLoginInfo.getInstance().getUserId())) {
        	tag.rlLeft.setVisibility(View.GONE);
        	tag.rlRight.setVisibility(View.VISIBLE);
        	tag.imageViewRight.setUserNick(message.getSenderNick());
        	tag.imageViewRight.setTag(message.getSenderNick());
        	// Both alignment rules are written on every bind because rows are recycled; addRule
        	// with 0 clears a rule and a non-zero value sets it, so a row reused from the other
        	// side drops its old alignment.
        	RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) tag.lnContent.getLayoutParams();
        	rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);  
        	rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            tag.flContent.setBackgroundResource(R.drawable.chat_mine_bg);
        } else {
        	tag.rlLeft.setVisibility(View.VISIBLE);
        	tag.rlRight.setVisibility(View.GONE);
        	tag.imageViewLeft.setUserNick(message.getSenderNick());
        	tag.imageViewLeft.setTag(message.getSenderNick());
        	RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) tag.lnContent.getLayoutParams();
        	rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        	rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);  
        	tag.flContent.setBackgroundResource(R.drawable.chat_you_bg);
        }
        
        // Sub-type 0 is a plain chat line; any other value renders the trade card.
        if(message.getSubType() == 0) {
        	tag.lnChat.setVisibility(View.VISIBLE);
        	tag.lnTrade.setVisibility(View.GONE);
        	tag.tvContent.setText(message.getContent());
        } else {
        	tag.lnChat.setVisibility(View.GONE);
        	tag.lnTrade.setVisibility(View.VISIBLE);
        	// Without append info only the action bar is hidden; the content text is still set
        	// below.
        	if(message.getAppendInfoMap() == null) {
        		tag.lnTradeAction.setVisibility(View.GONE);
        	} else {
        		tag.tvTradeTitle.setText(message.getAppendInfoMap().msgTitle);
        		// With an action title the content is held to one line beside the action; without
        		// one it may wrap.
        		if(StringUtil.isBlank(message.getAppendInfoMap().actionTitle)) {
        			tag.lnTradeAction.setVisibility(View.GONE);
        			tag.tvTradeContent.setSingleLine(false);
        		} else {
        			tag.tvTradeContent.setSingleLine(true);
        			tag.lnTrade.setTag(tag);
        			tag.lnTradeAction.setVisibility(View.VISIBLE);
        			tag.tvTradeAction.setText(message.getAppendInfoMap().actionTitle);
        			if("1".equals(message.getAppendInfoMap().actionType)) {
        				tag.ivTradeAction.setImageResource(R.drawable.trade_share);
        			} else if("2".equals(message.getAppendInfoMap().actionType)) {
        				tag.ivTradeAction.setImageResource(R.drawable.trade_appraisal);
        			}
        		}
        	}
        	// Content is set for every trade card, with or without append info.
        	tag.tvTradeContent.setText(message.getContent());
        }

       
        if(message.isError()) {
        	tag.imageViewNetworkError.setTag(message);
        	tag.imageViewNetworkError.setVisibility(View.VISIBLE);
        } else {
        	tag.imageViewNetworkError.setVisibility(View.GONE);
        }
        
        // A non-blank getFormatTime must be a decimal count of epoch milliseconds, since
        // Long.parseLong throws NumberFormatException otherwise; a blank value hides the time row.
        if(!StringUtil.isBlank(message.getFormatTime())) {
        	tag.tvTime.setVisibility(View.VISIBLE);
        	tag.tvTime.setText(dateDepict(Long.parseLong(message.getFormatTime())));
        } else {
        	tag.tvTime.setVisibility(View.GONE);
        }
        
        // Stored last so the trade click listener sees this row's current message.
        tag.message = message;
        
        return convertView;
    }
    
    /**
     * Implemented by subclasses; called when a trade card with action type "1" is clicked.
     */
    public abstract void toShare(MessageContent message);
    
    /**
     * Implemented by subclasses; called when a trade card with action type "2" is clicked.
     */
    public abstract void toAppraisal(MessageContent message);
    
    // Shows only the time for messages from today, the full date otherwise
    private String dateDepict(long date) {
        // The reference "now" is Sync's date when it is set and the device clock when it is null.
        Long dd = Sync.getInstance().getDate();
        if (dd == null) {
            dd = System.currentTimeMillis();
        }
        String msg = "";
        Calendar timeCalendar = new GregorianCalendar();
        timeCalendar.setTime(new Date(date));
        Calendar nowCalendar = new GregorianCalendar();
        nowCalendar.setTime(new Date(dd));
        // Compares year, month and day of month in the device's default time zone; a message at
        // 23:50 on the day before the reference day gets the full pattern, while one at 09:05 on
        // the reference day shows "09:05".
        if (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && timeCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && timeCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
            msg = todayFormat.format(new Date(date));
        } else {
            msg = _format.format(new Date(date));
        }
        return msg;
    } 
    
    /**
     * Implemented by subclasses; receives a failed message when the user confirms the resend
     * dialog.
     */
    public abstract void sendMessage(MessageContent messageContent);
    
    /**
     * Holder for one row's child views, created once per inflated row and kept as the row's tag;
     * message is the item most recently bound to the row.
     */
    private class ViewTag {
        public RelativeLayout rlLeft;
        public RelativeLayout rlRight;
        public LinearLayout lnContent;
        public FrameLayout flContent;
        public FishAvatarImageView imageViewLeft;
        public FishAvatarImageView imageViewRight;
        public ImageView imageViewNetworkError;
        public TextView tvContent;
        public TextView tvTradeTitle;
        public TextView tvTradeContent;
        public TextView tvTradeAction;
        public TextView tvTime;
        public LinearLayout lnChat;
        public LinearLayout lnTrade;
        public LinearLayout lnTradeAction;
        public ImageView ivTradeAction;
        public MessageContent message;
    }
}
