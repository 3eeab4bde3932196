/*
 * Shows a user card with an avatar built from the user id, a gender icon, a nickname and a
 * description, and makes a tap anywhere on the card open the bean's url. setData only stores the
 * bean, and fillView reads it and binds every view, so setData must run first. A null bean makes
 * fillView do nothing, which leaves the views as they were.
 */
package com.taobao.fleamarket.card.view.card1033;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1033_main)
public class CardView1033 extends IViewGroup<CardBean1033> {
    private CardBean1033 cardbean1033;

    @XView(R.id.root)
    private View root;

    @XView(R.id.user_head_img)
    private FishAvatarImageView userHead;

    @XView(R.id.gender_img)
    private FishImageView userGender;

    @XView(R.id.user_nick)
    private FishTextView userNick;

    @XView(R.id.user_desc)
    private FishTextView userDesc;

    public CardView1033(Context context) {
        super(context);
    }

    public CardView1033(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1033(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        if (cardbean1033 != null) {
            // The numeric userId is passed to the avatar widget as a string, together with the
            // 100-dip image size.
            userHead.setUserId(String.valueOf(cardbean1033.userId), ImageSize.JPG_DIP_100);
            // A null or empty gender hides the icon with GONE, so it takes no space, and any other
            // value shows it.
            if (TextUtils.isEmpty(cardbean1033.gender)) {
                userGender.setVisibility(View.GONE);
            } else {
                userGender.setVisibility(View.VISIBLE);
                // Only "m", in any letter case, picks the male icon. Every other non-empty value,
                // such as "f" or "x", gets the female icon.
                userGender.setImageResource("m".equalsIgnoreCase(cardbean1033.gender) ? R.drawable.male_icon : R.drawable.female_icon);
            }

            TextViewUtil.adjust(userNick);
            // A null or empty nickname is replaced with a fixed placeholder text, so the field is
            // never left blank.
            userNick.setText(TextUtils.isEmpty(cardbean1033.showNick) ? "未知" : cardbean1033.showNick);

            // Setting an empty string instead of skipping the call clears any description left
            // from an earlier bind.
            userDesc.setText(TextUtils.isEmpty(cardbean1033.desc) ? "" : cardbean1033.desc);

            // The listener reads the field when the card is tapped, not when the listener is
            // installed, so a later setData changes where a tap goes. An empty url makes the tap
            // do nothing.
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(cardbean1033.url)){
                        NavigationHelper.open(getContext(), cardbean1033.url);
                    }
                }
            });
        }
    }

    @Override
    public void setData(CardBean1033 cardBean1033) {
        this.cardbean1033 = cardBean1033;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
