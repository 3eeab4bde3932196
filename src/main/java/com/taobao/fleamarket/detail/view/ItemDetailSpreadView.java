/*
 * Shows a promotional card image on the item page and follows the card's action when tapped.
 * setData keeps the last BuyCardSpreadBean it received, and each fillView call starts a fresh load
 * of the card picture, whose loaded height is then applied to the view.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.buy.BuyCardSpreadBean;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ItemDetailSpreadView extends BaseItemView implements View.OnClickListener {

    @XView(R.id.card_pic)
    private FishNetworkImageView imageView;

    /**
     * The card being shown; null until setData receives one, and while it is null fillView and
     * taps do nothing.
     */
    private BuyCardSpreadBean buyCardSpreadBean;

    public ItemDetailSpreadView(Context context) {
        super(context);
        init();
    }

    public ItemDetailSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailSpreadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_spread, this);
        XUtil.inject(this, this);
        setOnClickListener(this);
        // Has no effect here because no card has been set yet.
        fillView();
    }

    public void fillView() {
        if (buyCardSpreadBean != null && imageView != null) {
            imageView.setImageUrl(buyCardSpreadBean.cardPic, ImageSize.ORIG_JPS, new ImageViewLoaderListener() {
                @Override
                public void onLoadingStart(FishNetworkImageView fishNetworkImageView) {

                }

                @Override
                public void onLoadingFailed(FishNetworkImageView fishNetworkImageView, Throwable throwable) {

                }

                @Override
                public void onLoadingComplete(FishNetworkImageView fishNetworkImageView, int width, int height) {
                    // Only the height changes, to the height the loader reports for the picture;
                    // the width keeps its layout value. Any error, such as missing layout params,
                    // is swallowed.
                    try {
                        ViewGroup.LayoutParams layoutParams = fishNetworkImageView.getLayoutParams();
                        layoutParams.height = height;
                        fishNetworkImageView.setLayoutParams(layoutParams);
                    }catch (Throwable e){}
                }
            });
        }
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        // Beans of another type leave the previous card in place, and fillView then reloads that
        // card's picture.
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof BuyCardSpreadBean) {
            buyCardSpreadBean = (BuyCardSpreadBean) itemDetailBean.itemBean;
        }
        fillView();
    }

    @Override
    public void onClick(View v) {
        if (buyCardSpreadBean != null) {
            // The card's action string is passed to JumpUtil together with this view's context.
            JumpUtil.jump(getContext(), buyCardSpreadBean.action);
        }
    }

}
