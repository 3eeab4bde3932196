/*
 * Fills the card header with the advertiser logo, title and subtitle from the bean. Clicks on the
 * root, logo, both texts and the pop_dislike container are routed to this view's onClick. The
 * pop_dislike id is the one CardView1014.onClick turns into the dislike dialog.
 */
package com.taobao.fleamarket.card.view.card1014;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1014_head)
public class ItemHeadView extends IViewGroup<CardBean1014> {

    @XView(R.id.logo)
    private FishAvatarImageView ivLogo;

    @XView(R.id.title)
    private TextView tvTitle;

    @XView(R.id.sub_title)
    private TextView tvSubTitle;

    @XView(R.id.pop_dislike)
    private RelativeLayout rlPop;

    private CardBean1014 cardBean;

    public ItemHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemHeadView(Context context) {
        super(context);
    }


    @Override
    public void onCreateView() {
        super.onCreateView();
        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
    }

    @Override
    public void fillView() {
        // Nothing is bound or wired until setData has supplied a bean.
        if (cardBean != null) {
            // The default avatar is set first, so a bean without feedLogo shows the placeholder
            // instead of an earlier image. A non-empty URL then replaces it at original size.
            ivLogo.setImage(R.drawable.default_user_avatar);
            if(StringUtil.isNotEmpty(cardBean.feedLogo)){
                ivLogo.setImageUrl(cardBean.feedLogo, ImageSize.ORIG_JPS);
            }
            ivLogo.setOnClickListener(this);

            // Title and subtitle are only set when non-empty, so empty values leave the previous
            // text in place; fitText runs on the title before its text is set.
            if(StringUtil.isNotEmpty(cardBean.feedTitle)) {
                TextViewUtil.fitText(tvTitle);
                tvTitle.setText(cardBean.feedTitle);
            }

            if (StringUtil.isNotEmpty(cardBean.feedSubTitle)) {
                tvSubTitle.setText(cardBean.feedSubTitle);
            }

            tvTitle.setOnClickListener(this);
            tvSubTitle.setOnClickListener(this);
            // This is the pop_dislike container whose id CardView1014 checks to offer the dislike
            // choice.
            rlPop.setOnClickListener(this);
        }
    }

    @Override
    public void setData(CardBean1014 itemCardBean) {
        cardBean = itemCardBean;
    }

}
