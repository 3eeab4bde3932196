/*
 * A collapsible item-detail header that stays hidden until show() and switches between a compact
 * avatar strip and a full info panel. Tapping the strip slides the info panel in from the top and
 * hides the strip once the slide ends; tapping the up arrow brings the strip back and slides the
 * panel out. setData fills the avatar, prices and embedded head view from the model. setTotalCount
 * caches a BidSum, so the count reaches the head view whether it arrives before or after setData.
 * hide() resets both panels to the strip state before hiding the whole view.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.ItemDetailModel;
import com.taobao.fleamarket.detail.bean.BidSum;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ItemDetailHeadUnfoldingView extends FrameLayout {

    @XView(R.id.item_detailhead_biew)
    private ItemDetailHeadView headBiew;

    @XView(R.id.ivArrowDownFloat)
    private ImageView ivArrowDownFloat;

    @XView(R.id.rlArrowUpFloat)
    private View rlArrowUpFloat;

    @XView(R.id.llHeaderAvatar)
    private RelativeLayout llHeaderAvatar;

    @XView(R.id.llHeaderInfo)
    private RelativeLayout llHeaderInfo;

    @XView(R.id.avatar)
    private FishAvatarImageView avatar;

    @XView(R.id.price1)
    private FishTextView price1;

    @XView(R.id.price2)
    private FishTextView price2;
    /**
     * Cached so that a count set before setData is still applied when setData runs.
     */
    private BidSum bidSum;
    /**
     * Kept for loading the slide animations.
     */
    private Context mContext;

    public ItemDetailHeadUnfoldingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ItemDetailHeadUnfoldingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ItemDetailHeadUnfoldingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_head_unfolding_view, this);
        // The layout is inflated first, then the @XView fields are bound; the lines below
        // dereference those fields straight away.
        XUtil.inject(this, this);
        // Starts hidden; only show() makes the whole view visible.
        setVisibility(View.GONE);
        llHeaderInfo.setVisibility(View.GONE);
        llHeaderAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(getContext(), "Fold");
                // The panel is made visible before its slide-in so it is drawn while moving. The
                // strip is hidden only at the end of the animation, so both are on screen during
                // the slide.
                llHeaderInfo.setVisibility(View.VISIBLE);
                Animation an = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
                an.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llHeaderAvatar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                llHeaderInfo.startAnimation(an);
            }
        });
        rlArrowUpFloat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The strip is restored first so it is already showing beneath the panel as the
                // panel slides away.
                llHeaderAvatar.setVisibility(View.VISIBLE);
                doOutToUpAnimation();
            }
        });
    }

    /**
     * Shared by the up-arrow click and show(). The info panel becomes GONE only after the
     * slide-out finishes, so it stays visible while it animates.
     */
    private void doOutToUpAnimation() {
        Animation an = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_out_to_top);
        an.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llHeaderInfo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        llHeaderInfo.startAnimation(an);
    }

    /**
     * Expects a model whose ItemDetailDO is non-null, because its fields are read without checks.
     */
    public void setData(final ItemDetailModel mItemDetailModel) {
        final ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
        avatar.setUserId(String.valueOf(itemDetailDO.userId));
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = UserInfoActivity.createIntent(getContext(),
                        itemDetailDO.userNick, String.valueOf(itemDetailDO.userId));
                getContext().startActivity(intent);
                TBSUtil.ctrlClicked(getContext(), "HeadPortrait",
                        "user_id="+ itemDetailDO.userId);
            }
        });

        // Draft auctions show the draft condition text in place of a price, and price2 is left as
        // it is.
        if(StringUtil.isEqual(itemDetailDO.auctionType, ItemInfo.AuctionType.DRAFT.type)){
            price1.setText(itemDetailDO.draftCondition);
        }else {
            price1.setText("￥"+StringUtil.doubleTransString(itemDetailDO.price));
            // The original price is shown, struck through, only when it is positive. For example,
            // a null or 0 original price leaves price2 with whatever visibility it already had.
            if(itemDetailDO.originalPrice != null && itemDetailDO.originalPrice > 0) {
                price2.setVisibility(View.VISIBLE);
                price2.setText("￥"+StringUtil.doubleTransString(itemDetailDO.originalPrice));
                price2.getPaint().setFlags(price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        headBiew.setItemDetailModel(mItemDetailModel);
        // Applies a count cached by an earlier setTotalCount call.
        if (bidSum != null) {
            headBiew.setTotalCount(bidSum);
        }
        View subTags = headBiew.findViewById(R.id.detail_sub_tags);
        // Sub tags that are GONE are switched to INVISIBLE so they keep their layout space instead
        // of collapsing.
        if (subTags != null && subTags.getVisibility() == View.GONE) {
            subTags.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // A GONE strip means the panel was left expanded, so the strip is restored and the panel
        // slides out; the view therefore reappears collapsed.
        if (llHeaderAvatar.getVisibility() == View.GONE) {
            llHeaderAvatar.setVisibility(View.VISIBLE);
            doOutToUpAnimation();
        }
    }

    public void hide() {
        // Resets to the collapsed state directly, without animation, before hiding.
        if (llHeaderAvatar != null) llHeaderAvatar.setVisibility(View.VISIBLE);
        if (llHeaderInfo != null) llHeaderInfo.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Stores the count for later setData calls. A null value clears the cache and leaves the head
     * view untouched.
     */
    public void setTotalCount(BidSum mybidSum) {
        bidSum = mybidSum;
        if (bidSum != null) {
            headBiew.setTotalCount(bidSum);
        }
    }
}
