/*
 * Shows a horizontal row of user avatars for a list of user ids and keeps references to the avatar
 * images it created. loadAvatar clears the row and builds it again each time it receives a
 * non-empty list.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PondPeopleAvatarListView extends LinearLayout {

    /**
     * Holds the avatar images of the current row and is cleared along with the views on each load.
     */
    private List<FishAvatarImageView> mLstAvatar = new ArrayList<FishAvatarImageView>();

    public PondPeopleAvatarListView(Context context) {
        super(context);
    }

    public PondPeopleAvatarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PondPeopleAvatarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadAvatar(List<String> userIds) {
        // A null or empty list keeps the previous avatars.
        if (userIds != null && userIds.size() > 0) {
            mLstAvatar.clear();
            removeAllViews();
            for (int i = 0; i < userIds.size(); i++) {
                // Only the first six ids get an avatar; for example, ten ids give six avatars and
                // the loop passes over the rest.
                if (i < 6) {
                    View avatarItem = generatorAvatarItem();
                    FishAvatarImageView avatarImg = (FishAvatarImageView) avatarItem.findViewById(R.id.avatar1);
                    // Each avatar is 20dp square, with a 12dp gap before every one except the
                    // first, so six avatars take 6*20 + 5*12 = 180dp.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(),20), DisplayUtil.dip2px(getContext(),20));
                    if(i >0){
                        lp.leftMargin = DisplayUtil.dip2px(getContext(),12);
                    }
                    addView(avatarItem,lp);
                    mLstAvatar.add(avatarImg);
                    avatarImg.setUserId(userIds.get(i));
                }
            }
        }
    }

    private View generatorAvatarItem() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pond_people_avatar_item, null);
        // The params set here are replaced by the ones passed to addView in loadAvatar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(),20),DisplayUtil.dip2px(getContext(),20));
        view.setLayoutParams(lp);
        return view;
    }
}
