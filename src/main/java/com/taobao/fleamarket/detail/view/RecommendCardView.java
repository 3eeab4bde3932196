/*
 * Renders one recommended item as a clickable card with a square image, a title, price or draft
 * text, and like and comment counts. It also reports a one-time exposure event when the card
 * scrolls into view. The constructors inject the views from the inflated layout, and setItemInfo
 * stores the item and fills them. While attached, the card listens for a scroll broadcast carrying
 * the visible rectangle, checks its own screen position against it, and tracks the exposure once.
 * A click opens the item's detail screen and tracks a click event; both use the item's tracking
 * parameters turned into key=value strings.
 */
package com.taobao.fleamarket.detail.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.ut.mini.UTPageHitHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：实际上是一个LinearLayout
 */
public class RecommendCardView extends LinearLayout implements View.OnClickListener {

    @XView(R.id.result_item_image)
    private FishNetworkImageView mImage;

    @XView(R.id.result_item_title)
    private TextView mTitle;

    @XView(R.id.result_item_price)
    private TextView mPrice;

    @XView(R.id.result_item_price_old)
    private TextView mOldPrice;

    @XView(R.id.search_result_price)
    private View mPriceView;

    @XView(R.id.search_result_draft)
    private TextView mDraftView;

    @XView(R.id.result_item_collect)
    private TextView mCollect;

    @XView(R.id.result_item_comment)
    private TextView mComment;

    /**
     * Taken from the width of the last layout params set on the card and used for both sides of
     * the image, so layout params should be set before setItemInfo fills the view.
     */
    private int imageWidth;

    private ItemInfo mItemInfo;
    private BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Once true, no further exposure is tracked and later attaches register no receiver.
     */
    private boolean mTBSReported = false; //TBS上报

    public RecommendCardView(Context context) {
        super(context);
        initView();
    }

    public RecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private BroadcastReceiver genBroadcastReceiver(){
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive after the exposure was reported are ignored.
                if(mTBSReported){
                    return;
                }
                // The sender passes its visible rectangle under the "rect" extra.
                Rect canvasRect = intent.getParcelableExtra("rect");
                onDetailListScroll(canvasRect);
            }
        };
    }

    private void onDetailListScroll(Rect rect){
        // Without an item or its tracking parameters there is nothing to report.
        if(mItemInfo == null || mItemInfo.trackParams == null){
            return;
        }
        int[] position = new int[2];
        this.getLocationOnScreen(position);
        // The card counts as visible when the top edge's screen y is above 0 and at most
        // rect.bottom; with rect.bottom 1800, a top at 900 qualifies but one at 1900 or -50 does
        // not.
        boolean innerRect =  position[1] > 0 && position[1] <= rect.bottom;
        if(innerRect){
            if(!mTBSReported) {
                // The flag is set before tracking, so an exception inside the tracker does not
                // cause a retry on the next scroll.
                mTBSReported = true;
                try{
                    String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
                    ArchiveTracker.track(19999, pageName + "_Button-AppearPromotionItem", null, getTrackParams(mItemInfo.trackParams));
                }catch (Throwable e){

                }
            }
        }
    }

    private void initView() {
        // Inflating with this view as root adds the layout's views as children of the card before
        // injection looks them up.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_recommend_card, this);
        XUtil.inject(this, view);
        setOnClickListener(this);

        // mItemInfo is still null here, so this call returns early; the real fill happens in
        // setItemInfo.
        fillView();
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Registers at most one receiver per attachment and skips registration once
                // exposure has been reported. A failed registration leaves the field null, so a
                // later attach can try again.
                if(!mTBSReported && mBroadcastReceiver == null){
                    try{
                        mBroadcastReceiver = genBroadcastReceiver();
                        RecommendCardView.this.getContext().registerReceiver(mBroadcastReceiver,new IntentFilter("com.taobao.fleamarket.detail.activity.ItemDetailActivity.LIST_ONSCROLL"));
                    }catch (Throwable e){
                        mBroadcastReceiver = null;
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if(mBroadcastReceiver != null) {
                    try{
                        RecommendCardView.this.getContext().unregisterReceiver(mBroadcastReceiver);
                    }catch (Throwable e){}
                }
                // Cleared in every case so the next attach can register afresh.
                mBroadcastReceiver = null;
            }
        });

    }

    @Override
    public void onClick(final View v) {
        // A click does nothing when the item or its id is missing.
        if (mItemInfo != null && mItemInfo.id != null) {
            ItemParams itemParams = new ItemParams();
            itemParams.setItemId(mItemInfo.id);
            itemParams.setTrackParams(mItemInfo.trackParams);
            ItemDetailActivity.open(v.getContext(), itemParams);

            ArchiveTracker.trackEvent(getContext(), "PomotionItem", getTrackParams(mItemInfo.trackParams));
        }
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only stores the width; the image is not resized until fillView runs again.
        imageWidth = params.width;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.mItemInfo = itemInfo;
        // Missing counts are replaced with 0 on the passed object itself, so fillView then sets
        // both count labels.
        if(mItemInfo != null){
            if(mItemInfo.favorNum == null){
                mItemInfo.favorNum = 0;
            }
            if(mItemInfo.commentNum == null){
                mItemInfo.commentNum = 0;
            }
        }
        fillView();
    }

    public void fillView() {
        if (this.mItemInfo == null || mImage == null)
            return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        mImage.setLayoutParams(params);

        mImage.setImageUrl(mItemInfo.picUrl, ImageSize.FISH_SMALL_CARD);
        mTitle.setText(mItemInfo.title);

        // Both views start hidden and exactly one is then shown: draft text for draft auctions,
        // the price otherwise.
        mPriceView.setVisibility(View.INVISIBLE);
        mDraftView.setVisibility(View.INVISIBLE);
        if (ItemInfo.AuctionType.DRAFT.type.equals(mItemInfo.auctionType)) {
            mDraftView.setVisibility(View.VISIBLE);
            mDraftView.setText(mItemInfo.draftCondition);
        } else {
            mPriceView.setVisibility(View.VISIBLE);
            // A null price shows as zero with a currency sign.
            mPrice.setText((mItemInfo.price == null ? "￥" + 0 : "¥" + StringUtil.formatPrice(mItemInfo.price)));

            // The original price is hidden when it is null or zero.
            if (null == mItemInfo.originalPrice || mItemInfo.originalPrice.doubleValue() == 0d) { //如果原件为空或者0, 不显示
                mOldPrice.setVisibility(View.GONE);
            } else {
                mOldPrice.setVisibility(View.VISIBLE);
                mOldPrice.setText((mItemInfo.originalPrice == null ? "" : "¥" + StringUtil.formatPrice(mItemInfo.originalPrice)));
                // Adds strike-through to the paint flags while keeping the existing ones.
                mOldPrice.getPaint().setFlags(mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        if (mItemInfo.favorNum != null)
            mCollect.setText(mItemInfo.favorNum + " 赞");

        if (mItemInfo.commentNum != null)
            mComment.setText(mItemInfo.commentNum + " 评论");
    }


    /**
     * Turns each map entry into a "key=value" string, so {from=rec} becomes ["from=rec"]; a null
     * or empty map yields an empty array.
     */
    private String[] getTrackParams(Map<String, String> trackParams) {
        ArrayList<String> params = new ArrayList<String>();
        String[] tps = new String[trackParams != null ? trackParams.size() : 0];
        if (trackParams != null && trackParams.size() > 0) {
            for (Map.Entry<String, String> trackInfo : trackParams.entrySet()) {
                if (trackInfo != null) {
                    params.add(trackInfo.getKey() + "=" + trackInfo.getValue());
                }
            }
        }
        return params.toArray(tps);
    }
}
