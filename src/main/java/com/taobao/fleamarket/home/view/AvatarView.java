/*
 * Shows up to five user avatars in a row, one per nick, from a fixed horizontal layout. The avatar
 * fields are bound to their layout ids when the view is created, and loadAvatar then pushes nicks
 * into them in order.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class AvatarView extends LinearLayout {
    @XView(R.id.avatar1)
    private FishAvatarImageView mAvatOne;
    @XView(R.id.avatar2)
    private FishAvatarImageView mAvatTwo;
    @XView(R.id.avatar3)
    private FishAvatarImageView mAvatThree;
    @XView(R.id.avatar4)
    private FishAvatarImageView mAvatFour;
    @XView(R.id.avatar5)
    private FishAvatarImageView mAvatFive;

    public AvatarView(Context context) {
        super(context);
        initView();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.home_avatar, this, true);
        // Runs after the inflate, so the XView-marked fields are bound against views that already
        // exist.
        XUtil.inject(this, this);
    }

    /**
     * Fills slots in list order and ignores names past the fifth. Slots beyond the list size keep
     * whatever nick they had before, so with three names only slots one to three change. A null
     * list throws inside the try and is only printed.
     */
    public void loadAvatar(List<String> nick) {
        try {
            if (nick.size() > 0) {
                mAvatOne.setUserNick(nick.get(0));
            }
            if (nick.size() > 1) {
                mAvatTwo.setUserNick(nick.get(1));
            }
            if (nick.size() > 2) {
                mAvatThree.setUserNick(nick.get(2));
            }
            if (nick.size() > 3) {
                mAvatFour.setUserNick(nick.get(3));
            }
            if (nick.size() > 4) {
                mAvatFive.setUserNick(nick.get(4));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
