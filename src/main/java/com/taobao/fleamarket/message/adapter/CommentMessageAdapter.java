/*
 * Binds each MessageSubject of the list to a recycled row. A row is inflated and given its click
 * listener only once. Every bind stores the current item in the row's tag, so the shared listener
 * always hands goToDetail the item the row shows now, not the one it was first made for.
 */
package com.taobao.fleamarket.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DateUtil;
import com.jaltefen.message.bean.MessageSubject;

import org.jetbrains.annotations.NotNull;

/**
 * The comment conversations: who commented, what, when, on which item, with the unread count
 * after the nick. A tap opens the conversation through goToDetail.
 */
public abstract class CommentMessageAdapter extends BaseListAdapter<MessageSubject> {

    public CommentMessageAdapter(Context context) {
        super(context);
    }

    public abstract void goToDetail(@NotNull MessageSubject messageSubject);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.like_message_list_item, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDetail((MessageSubject) v.getTag());
                    // Redraws the rows after goToDetail, so any change it made to the items shows
                    // at once.
                    notifyDataSetChanged();
                }
            });
        }
        FishAvatarImageView userPic = (FishAvatarImageView) convertView.findViewById(R.id.user_pic);
        FishTextView tvNick = (FishTextView) convertView.findViewById(R.id.tv_nick);
        FishTextView tvMsg = (FishTextView) convertView.findViewById(R.id.tv_msg);
        FishNetworkImageView itemPic = (FishNetworkImageView) convertView.findViewById(R.id.item_pic);

        MessageSubject subject = getItem(position);
        convertView.setTag(subject);
        userPic.setUserNick(subject.getPeerUserNick());
        int unread = subject.getUnreadNumV2();
        // A count above zero is added in brackets: nick "fish" with 3 unread shows "fish (3)",
        // while 0 or a negative count shows the nick alone.
        tvNick.setText(unread > 0 ? subject.getPeerUserNick() + " (" + unread + ")" : subject.getPeerUserNick());
        // Text and time share one line, split by " | ". DateUtil.dateDepict turns the creation
        // timestamp into the wording shown, using the row's context.
        tvMsg.setText(subject.getContent() + " | " + DateUtil.dateDepict(convertView.getContext(), subject.getCreateTimeStamp()));
        itemPic.setImageUrl(subject.getMediaUrl(), ImageSize.JPG_DIP_60);
        return convertView;
    }
}
