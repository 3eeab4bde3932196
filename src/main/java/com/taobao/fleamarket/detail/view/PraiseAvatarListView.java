/*
 * Shows a row of overlapping avatars anchored to the right edge of a frame, one for each user id
 * in the given list, up to a maximum count.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.List;

public class PraiseAvatarListView extends FrameLayout {

    public PraiseAvatarListView(Context context) {
        super(context);
    }

    public PraiseAvatarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseAvatarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Sizes are in dp: each avatar is 29 wide, but neighbours are offset by only 21, so each pair
     * overlaps by 8.
     */
    public static final int avatarWH = 29;
    public static final int avatarShowWH = 21;
    public void loadAvatar(List<String> avatars,int showMaxCount){
        // Null or empty input returns before removeAllViews, which leaves any avatars from a
        // previous call in place.
        if(avatars == null || avatars.size() <= 0) return;

        this.removeAllViews();

        // A non-positive limit means show all entries, and a limit above the list size is clamped
        // to the size.
        if(showMaxCount <= 0){
            showMaxCount = avatars.size();
        }
        if(avatars.size() < showMaxCount){
            showMaxCount = avatars.size();
        }
        int avatarWHPx = DisplayUtil.dpToPx(getContext(),avatarWH);
        int avatarShowWHPx = DisplayUtil.dpToPx(getContext(),avatarShowWH);


        // Iterates backwards so the first entry is added last and drawn on top. With three ids,
        // index 2 gets right margin 0, index 1 gets 21dp and index 0 gets 42dp.
        for(int index = showMaxCount - 1; index >= 0 ; index--){
            View avatarItem = LayoutInflater.from(getContext()).inflate(R.layout.praise_avatar_item,null);
            FishAvatarImageView head = (FishAvatarImageView)avatarItem.findViewById(R.id.avatar);

            LayoutParams params = new LayoutParams(avatarWHPx,avatarWHPx);
            int showIndex = showMaxCount - 1 - index;
            if(showIndex != 0){
                params.rightMargin = avatarShowWHPx * (showIndex);
            }
            params.gravity = (Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            avatarItem.setLayoutParams(params);
            this.addView(avatarItem);

            head.setUserId(avatars.get(index));

            avatarItem.setTag(avatars.get(index));
        }
    }

}
