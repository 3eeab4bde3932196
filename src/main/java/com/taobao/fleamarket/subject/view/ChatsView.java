/*
 * Shows the chat entrance: three avatar images and a text line with how many people are chatting.
 * The constructor inflates the layout and looks up the four child views. The two setters then fill
 * them. Each setter returns without changes on input it cannot use.
 */
package com.taobao.fleamarket.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;

import java.util.ArrayList;

/**
 * 聊天入口view
 */
public class ChatsView extends LinearLayout {
    
    FishAvatarImageView avatar1;
    FishAvatarImageView avatar2;
    FishAvatarImageView avatar3;
    TextView chatsNums;

    public ChatsView(Context context) {
        this(context, null);
    }

    public ChatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root makes the layout's views children of this LinearLayout,
        // which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.pond_chats_entrance_view, this);
        avatar1 = (FishAvatarImageView)this.findViewById(R.id.avatar1);
        avatar2 = (FishAvatarImageView)this.findViewById(R.id.avatar2);
        avatar3 = (FishAvatarImageView)this.findViewById(R.id.avatar3);
        chatsNums = (TextView)this.findViewById(R.id.tvChatsNums);
    }
    
    /**
     * 设置三个头像的userId
     * @param chatsUsrIds
     */
    public void setChatsUsrIds(ArrayList<String> chatsUsrIds) {
        // At least three ids are needed; with null, zero, one or two ids the avatars keep whatever
        // they showed before, and ids after the third are ignored.
        if (chatsUsrIds == null ||chatsUsrIds.size() <= 2) {
            return;
        }
        avatar1.setUserId(chatsUsrIds.get(0));
        avatar2.setUserId(chatsUsrIds.get(1));
        avatar3.setUserId(chatsUsrIds.get(2));
    }
    
    /**
     * 设置正在聊多少人
     * @param chatsPeopleNums
     */
    public void setChatsPeopleNums(String chatsPeopleNums) {
        if (chatsPeopleNums == null) {
            return;
        }
        // Appends the fixed suffix to the given text, so "12" is shown as "12正在聊".
        chatsNums.setText(chatsPeopleNums+"正在聊");
    }

}
