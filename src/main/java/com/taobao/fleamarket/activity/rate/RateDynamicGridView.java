/*
 * Shows the pictures for a rating in a draggable grid built on DynamicGridView. setReviewImagesDO
 * keeps the RateData and, for a first rating (createOrAppend 0) with buyer-or-seller flag 1, hides
 * the grid when the remote switch reads 0. The parameters must already be set on the RateData
 * before this call, because they are read at once.
 */
package com.taobao.fleamarket.activity.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.activity.rate.model.RateData;
import com.taobao.fleamarket.gridview.drag.DynamicGridView;

/**
 * Desc : 用于展示发表评价页面图片的GridView
 */

public class RateDynamicGridView extends DynamicGridView {

    public static final int MAX_IMAGES_COUNT = 5;
    /**
     * Remote switch with default 0, read again on each call to setReviewImagesDO.
     */
    private static Variable<Integer> isSellerUploadImage = Variable.defineSwitch("CreateRateUploadImage", 0);
    private RateData mRateData;

    public RateDynamicGridView(Context context) {
        super(context);
    }

    public RateDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateDynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Visibility is only ever set to GONE here and never back to VISIBLE, so a later call with
     * other data leaves a hidden grid hidden.
     */
    public void setReviewImagesDO(RateData rateData) {
        mRateData = rateData;
        if(mRateData.getCreateReviewParameters().getCreateOrAppend() == 0) {
            if(mRateData.getCreateReviewParameters().getBuyerOrSeller() == 1) {//卖家评价,可配置是否可以上传图片
                if(isSellerUploadImage.getValue() == 0) {
                    setVisibility(View.GONE);
                }
            }
        }
    }
}
