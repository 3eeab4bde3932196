/*
 * Shows a list of like messages from MessageSubject entries. Each row shows the peer's avatar and
 * nick, the message content with a relative time, and an image. Click listeners are attached once,
 * when a row is inflated, and read the bound MessageSubject back from the view tag, so getView
 * must set those tags on every bind. Tapping the row opens the peer's user page; tapping the image
 * opens the item detail page.
 */
package com.taobao.fleamarket.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DateUtil;
import com.jaltefen.message.bean.MessageSubject;

public class LikeMessageAdapter extends BaseListAdapter<MessageSubject> {


    public LikeMessageAdapter(Context context) {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.like_message_list_item, null);
            // Attached only at inflation and kept as the view is recycled; the handler acts on
            // whichever subject the current tag holds, not the one from when the view was created.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageSubject subject = (MessageSubject) v.getTag();
                    if (v != null) {
                        getContext().startActivity(UserInfoActivity.createIntent(getContext(),subject.getPeerUserNick()));
                    }
                }
            });
            FishNetworkImageView iv_pic = (FishNetworkImageView) convertView.findViewById(R.id.item_pic);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageSubject subject = (MessageSubject) v.getTag();
                    if (v != null) {
                        ItemDetailActivity.startActivity(getContext(), String.valueOf(subject.getItemId()));
                    }
                }
            });
        }
        FishAvatarImageView user_pic = (FishAvatarImageView) convertView.findViewById(R.id.user_pic);
        FishTextView tv_nick = (FishTextView) convertView.findViewById(R.id.tv_nick);
        FishTextView tv_msg = (FishTextView) convertView.findViewById(R.id.tv_msg);
        FishNetworkImageView item_pic = (FishNetworkImageView) convertView.findViewById(R.id.item_pic);

        MessageSubject subject = getItem(position);
        // Both tags are reset on each bind so the listeners installed at inflation act on this
        // position's subject.
        convertView.setTag(subject);
        item_pic.setTag(subject);
        user_pic.setUserNick(subject.getPeerUserNick());
        tv_nick.setText(subject.getPeerUserNick());
        // The content and the time from DateUtil.dateDepict are joined with " | " into a single
        // line.
        tv_msg.setText(subject.getContent() + " | " + DateUtil.dateDepict(convertView.getContext(),subject.getCreateTimeStamp()));
        // The image is loaded from the subject's getAvatarUrl at the JPG_DIP_60 size.
        item_pic.setImageUrl(subject.getAvatarUrl(), ImageSize.JPG_DIP_60);
        return convertView;
    }

}
