package com.taobao.fleamarket.message.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Binds message rows. Subclasses decide what opening and deleting a message does through
 * readMessage and deleteMessage.
 */
public abstract class MessageListAdapter extends BaseListAdapter<MessageSubject> {
    public MessageListAdapter(Context context) {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.message_list_item, null);
            // Listeners are attached once per inflated view. The message is read from the tag at
            // click time, so it matches the last bind, and a null tag or message skips the click.
            convertView.findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTag viewTag = (ViewTag) v.getTag();
                    if(viewTag != null && viewTag.message != null){
                        readMessage(viewTag.message);
                    }
                }
            });
            // Offers delete or cancel. Returning true consumes the long press so the plain click
            // does not also fire.
            convertView.findViewById(R.id.rl_comment).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    TBSUtil.ctrlClicked(mLayoutInflater.getContext(), "Delete");
                    String[] items = {"删除", "取消"};
                    new AlertDialog.Builder(mLayoutInflater.getContext()).setTitle("更多操作").setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    ViewTag viewTag = (ViewTag) v.getTag();
                                    deleteMessage(viewTag.message);
                                    break;
                                case 1:
                                    dialog.cancel();
                                    break;
                            }
                        }
                    }).show();
                    return true;
                }
            });
            ViewTag viewTag = new ViewTag();
            viewTag.imageView = (FishAvatarImageView) convertView.findViewById(R.id.pic_url);
            viewTag.imageTag = (FishNetworkImageView) convertView.findViewById(R.id.iv_tag);
            viewTag.tvUnread = (TextView) convertView.findViewById(R.id.tv_unread);
            viewTag.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            viewTag.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
            viewTag.tvComment = (TextView)convertView.findViewById(R.id.tv_comment);
            viewTag.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            viewTag.imageIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
            viewTag.itemImageView = (FishNetworkImageView)convertView.findViewById(R.id.item_url);


            // The avatar's tag is the MessageSubject set on each bind. Chat rows open the peer's
            // profile, and all others are handled like a row click.
            viewTag.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageSubject subject = (MessageSubject) v.getTag();
                    if(subject != null){
                        if (subject.getType() == MessageType.CHAT.getValue()) {
                            //启动个人信息页
                            v.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(),subject.getPeerUserNick()));
                        } else {
                            readMessage(subject);
                        }
                    }
                }
            });

            convertView.setTag(viewTag);
        }
        ViewTag viewTag = (ViewTag) convertView.getTag();
        MessageSubject message = getItem(position);
        viewTag.imageView.setTag(message);
        int unreadNumber = message.getUnreadMsgNum();
        // Badge rules: type 4 gets a 10dp dot with no number. Other types get an 18dp badge
        // showing 1-9 at text size 12, 10-99 at 10, and "99+" at 7 for 100 or more.
        if (unreadNumber > 0) {
            RelativeLayout.LayoutParams unreadLp = (RelativeLayout.LayoutParams) viewTag.tvUnread.getLayoutParams();
            if(unreadLp == null){
                unreadLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            // Every layout field is set in both branches because the params stay on the view and
            // are reused by recycled rows.
            if(message.getType() == 4){
                unreadLp.width = DensityUtil.dip2px(getContext(),10);
                unreadLp.height = DensityUtil.dip2px(getContext(),10);
                unreadLp.topMargin = DensityUtil.dip2px(getContext(),6);
                unreadLp.leftMargin = DensityUtil.dip2px(getContext(),48);
                viewTag.tvUnread.setVisibility(View.VISIBLE);
                viewTag.tvUnread.setText("");
            } else {
                unreadLp.width = DensityUtil.dip2px(getContext(),18);
                unreadLp.height = DensityUtil.dip2px(getContext(),18);
                unreadLp.topMargin = 0;
                unreadLp.leftMargin = DensityUtil.dip2px(getContext(),42);
                viewTag.tvUnread.setVisibility(View.VISIBLE);
                if (unreadNumber < 100) {
                    if (unreadNumber > 9) {
                        viewTag.tvUnread.setTextSize(10);
                    } else {
                        viewTag.tvUnread.setTextSize(12);
                    }
                    viewTag.tvUnread.setText(unreadNumber + "");
                } else {
                    viewTag.tvUnread.setTextSize(7);
                    viewTag.tvUnread.setText("99+");
                }
            }
            viewTag.tvUnread.setLayoutParams(unreadLp);
        } else {
            viewTag.tvUnread.setVisibility(View.GONE);
        }
        final HashMap<String,String> addMap = message.getAppendInfoMap();
        final TextView txtStatus=viewTag.tvStatus;
        // Non-comment rows append the pool name when present, e.g. "nick | poolName".
        if (message.getType() == MessageType.COMMENT.getValue()) {
            viewTag.tvTitle.setText(message.getPeerUserNick());
            viewTag.tvComment.setText(message.getContent());
        } else {
            if (addMap!=null&&addMap.containsKey("fishPoolName")) {
                viewTag.tvTitle.setText(message.getPeerUserNick() + " | " + addMap.get("fishPoolName"));
            }else{
                viewTag.tvTitle.setText(message.getPeerUserNick());
            }
            viewTag.tvComment.setText(message.getContent());
        }
        
        // The admin status tag, when present, replaces the sub-type description.
        txtStatus.setText(message.getSubTypeDesc());
        if(addMap!=null &&addMap.containsKey("fishPoolAdminStatusTag")){
            txtStatus.setText(addMap.get("fishPoolAdminStatusTag"));
        }
        // The time is cleared when there is no timestamp, so a recycled row does not keep the
        // previous time.
        if(message.getCreateTimeStamp()>0){
            viewTag.tvTime.setText(" | " + DateUtil.dateDepict(convertView.getContext(), message.getCreateTimeStamp()));
        }else{
        	viewTag.tvTime.setText("");
        }

        // Each type branch sets the visibility of both itemImageView and imageIcon, since recycled
        // rows carry the previous row's state.
        if(message.getType() == MessageType.CHAT.getValue()){
            viewTag.imageView.setUserNick(message.getPeerUserNick());
            if(!message.getAvatarUrl().equals(viewTag.imageView.getTag())){
                viewTag.itemImageView.setVisibility(View.VISIBLE);
                viewTag.itemImageView.setImageUrl(message.getAvatarUrl(), ImageSize.JPG_DIP_60);
                viewTag.itemImageView.setTag(message.getAvatarUrl());
            }
            viewTag.imageIcon.setVisibility(View.GONE);
        }else if(message.getType() == MessageType.FAVOR.getValue()){
            viewTag.imageView.setImageUrl(message.getAvatarUrl(), ImageSize.JPG_DIP_60);
            viewTag.itemImageView.setVisibility(View.GONE);
            viewTag.imageIcon.setVisibility(View.VISIBLE);
            viewTag.imageIcon.setImageResource(R.drawable.entry_arrow);
        }
        else if(message.getType() == MessageType.COMMENT.getValue()){
            viewTag.imageView.setImageUrl(message.getAvatarUrl(), ImageSize.JPG_DIP_60);
            viewTag.itemImageView.setVisibility(View.GONE);
            viewTag.imageIcon.setVisibility(View.VISIBLE);
            viewTag.imageIcon.setImageResource(R.drawable.entry_arrow);
        }
        else if(message.getType() == MessageType.SYSTEM.getValue()){
            viewTag.imageView.setImageUrl(message.getAvatarUrl(), ImageSize.JPG_DIP_60);
            viewTag.itemImageView.setVisibility(View.GONE);
            viewTag.imageIcon.setVisibility(View.GONE);
        }else if(message.getType() == MessageType.MEMBERCHAT.getValue()){
            viewTag.imageView.setImageUrl(message.getAvatarUrl(), ImageSize.JPG_DIP_60);
            viewTag.itemImageView.setVisibility(View.GONE);
            viewTag.imageIcon.setVisibility(View.VISIBLE);
            viewTag.imageIcon.setImageResource(R.drawable.entry_arrow);
        }
        else{
            viewTag.imageView.setUserNick(message.getPeerUserNick());
            viewTag.itemImageView.setVisibility(View.GONE);
            viewTag.imageIcon.setVisibility(View.GONE);
        }
        if(StringUtil.isNotBlank(message.getPeerUserTagIconUrl())){
            viewTag.imageTag.setVisibility(View.VISIBLE);
            viewTag.imageTag.setImageUrl(message.getPeerUserTagIconUrl());
        }else{
            viewTag.imageTag.setVisibility(View.GONE);
        }
        // Stored last. The row click and delete handlers read it from here.
        viewTag.message = message;
        return convertView;
    }

    private class ViewTag {
        public FishAvatarImageView imageView;
        public FishNetworkImageView imageTag;
        public FishNetworkImageView itemImageView;
        public TextView tvUnread;
        public TextView tvTitle;
        public TextView tvStatus;
        public TextView tvComment;
        public TextView tvTime;
        public ImageView imageIcon;
        public MessageSubject message;
    }

    public abstract void readMessage(@NotNull MessageSubject subject);
    public abstract void deleteMessage(@NotNull MessageSubject subject);

    //底下的两个函数，是为了按照创建时间重新排列MessageSubject
    public void refreshMessageSubject(MessageSubject mSubject){
        // Taken before the entry is removed, so it indexes the list as it was.
        int rowId = getRowId();
        if(!(getList() ==  null)){
            for (int i = 0;i < getCount();i++) {
                MessageSubject subject = getItem(i);
                // Entries match by uniqKey. With no match or a null list, nothing changes.
                if (subject.getUniqKey().equals(mSubject.getUniqKey())) {
                    subject.setUnreadMsgNum(mSubject.getUnreadMsgNum());
                    subject.setContent(mSubject.getContent());
                    // If the timestamp is unchanged, only the unread count and content are updated
                    // in place and the order stays.
                    if(!(subject.getCreateTimeStamp()==mSubject.getCreateTimeStamp())){
                        subject.setCreateTimeStamp(mSubject.getCreateTimeStamp());
                        // The old entry is dropped and mSubject itself is inserted below, so the
                        // list ends up holding the passed object.
                        getList().remove(i);
                        // Scans from the end for the last entry newer than the updated one and
                        // inserts after it. In a newest-first list this keeps the order.
                        for(int j = getCount() - 1;j > -1;j--){
                            MessageSubject ms = getItem(j);
                            if(ms.getCreateTimeStamp() > mSubject.getCreateTimeStamp()){
                                if(j+1<getCount()){
                                    getList().add(j+1,mSubject);
                                }else{
                                    getList().add(j,mSubject);
                                }
                                return ;
                            }
                        }
                        // When no entry is newer, the message goes to the first chat slot found by
                        // getRowId, or to the top when that is 0.
                        getList().add(rowId,mSubject);
                        return;

                    }
                    return;
                }
            }
        }
    }

    /**
     * Returns the index of the first CHAT or POND_MEMBER_TO_OWNER_CHAT entry. It is 0 when there
     * is none, the same as when that entry is first.
     */
    private int getRowId() {
        int rowId = 0;
        if(!(getList() ==  null)){
            for (int i = 0; i < getCount(); i++) {
                MessageSubject subject = getItem(i);
                if (rowId == 0 && (subject.getType() == MessageType.CHAT.getValue())) {
                    rowId = i;
                    break;
                } else if (rowId == 0 && (subject.getType() == MessageType.POND_MEMBER_TO_OWNER_CHAT.getValue())) {
                    rowId = i;
                    break;
                }
            }
        }
        return rowId;
    }
}
