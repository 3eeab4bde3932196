/*
 * Shows one network image, loaded from the bean's idlefish URL at the 150-dip JPG size. setData
 * stores the bean, and fillViewData calls fillView when the inherited mData is non-null.
 */
package com.taobao.fleamarket.card.view.card1022;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;

public class CardView1022 extends IViewGroup<CardBean1022> {
    private static String TAG = CardView1022.class.getSimpleName();

    private CardBean1022 mCardBean;

    private FishNetworkImageView idlefish;

    public CardView1022(Context context) {
        super(context);
    }

    public CardView1022(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1022(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateView() {
    }

    @Override
    protected void fillViewData() {
        if (mData != null) {
            fillView();
        }
    }

    @Override
    public void setData(CardBean1022 data) {
        mCardBean = data;
    }

    @Override
    public void fillView() {
        if (mCardBean != null) {
            initView();
            // An empty URL skips loading, so the image view keeps its previous content.
            if (!StringUtil.isEmpty(mCardBean.idlefish)) {
                idlefish.setImageUrl(mCardBean.idlefish, ImageSize.JPG_DIP_150);
            }
        }
    }

    private void initView() {
        // The lookup runs once on the first fill and is cached for later fills.
        if (idlefish == null) {
            idlefish = (FishNetworkImageView) findViewById(R.id.idlefish);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
