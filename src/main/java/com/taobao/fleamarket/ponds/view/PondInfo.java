/*
 * Shows a pond's header: its name, item count, logo, a cover image with a blurred copy, and a
 * popularity block with total and last-day visit counts. initView inflates the default layout and
 * binds the fields. updatePondInfo stores the pond, switches to a star-pond layout when the pond
 * is flagged as one, and then fills the bound views. updatePopularityData reads the stored pond,
 * so it has to run after mFishPondInfo is set.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class PondInfo extends LinearLayout {

    @XView(R.id.pond_name)
    protected TextView mName;

    @XView(R.id.pond_logo)
    protected FishNetworkImageView mLogo;

    @XView(R.id.pond_item_count)
    protected TextView mItemCount;

    @XView(R.id.popularity_module)
    protected View mPopularityModule;

    @XView(R.id.visit_count_value)
    protected TextView mVisitCountValue;

    @XView(R.id.visit_count_last_day_name)
    protected TextView mVisitCountLastDayName;

    @XView(R.id.visit_count_last_day_value)
    protected TextView mVisitCountLastDayValue;

    @XView(R.id.pond_screen)
    protected FishNetworkImageView mScreen;

    @XView(R.id.pond_screen_blur)
    protected FishNetworkImageView mScreenBlur;

    private boolean isFollowed;

    private Long mCreateUserId;

    private boolean isPondOwner;

    private boolean hasPondOwner;

    private FishPondInfo mFishPondInfo;

    public PondInfo(Context context) {
        super(context);
        initView(context);
    }

    public PondInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PondInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pond_info, this);
        XUtil.inject(this, this);

        // The default logo shows until updatePondInfo loads the pond's icon.
        mLogo.setImage(R.drawable.default_pond_logo);
    }

    public void updatePondInfo(FishPondInfo fishPondInfo) {
        // A null pond leaves every view as it was.
        if (fishPondInfo != null) {
            mFishPondInfo = fishPondInfo;
            //如果是星客鱼塘
            if(fishPondInfo.isStartPond()){
                // The current children are removed and the star layout is inflated in their place.
                // Injecting again rebinds the annotated fields to the new views, so the setters
                // below write into the star layout; this depends on that layout holding views with
                // the same ids.
                removeAllViews();
                LayoutInflater.from(this.getContext()).inflate(R.layout.star_pond_info, this);
                XUtil.inject(this, this);
                Log.d("pondtrace4-2",String.valueOf(findViewById(R.id.ll_pond_header_container)));
            }


            mName.setText(fishPondInfo.poolName);
            mItemCount.setText(StringUtil.formatCount(fishPondInfo.itemNum));
            updatePopularityData();
            mLogo.setImageUrl(fishPondInfo.iconUrl, ImageSize.JPG_DIP_200);
            mScreen.setImageUrl(fishPondInfo.picUrl, ImageSize.FULL_SCREEN_WIDTH);
            mScreenBlur.setImageUrl(fishPondInfo.picUrl, ImageSize.FULL_SCREEN_WIDTH);
        }
    }


    private void updatePopularityData() {
        // A null or non-positive total hides the whole block; for example, uvSum 0 hides it even
        // when uv is 5.
        if (mFishPondInfo.uvSum != null && mFishPondInfo.uvSum > 0) {
            mPopularityModule.setVisibility(VISIBLE);
            mVisitCountValue.setText(Long.toString(mFishPondInfo.uvSum));
            // The last-day name and value appear only when uv is positive, and the value reads "+"
            // followed by the number, for example "+12".
            if (mFishPondInfo.uv != null && mFishPondInfo.uv > 0) {
                mVisitCountLastDayName.setVisibility(VISIBLE);
                mVisitCountLastDayValue.setVisibility(VISIBLE);
                mVisitCountLastDayValue.setText("+" + mFishPondInfo.uv);
            } else {
                mVisitCountLastDayName.setVisibility(GONE);
                mVisitCountLastDayValue.setVisibility(GONE);
            }
        } else {
            mPopularityModule.setVisibility(GONE);
        }
    }


}
