/*
 * Shows a plain gift cell with an image, a name and a price line taken from a GiftViewModel, with
 * no countdown or count. bindData hides the cell for a null model and otherwise makes it visible
 * and fills it.
 */
package com.taobao.taolive.gift.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.uikit.feature.view.TImageView;

public class NormalGiftView extends GiftView {
    private TImageView imgGift;
    private TextView tvName;
    private TextView tvPrice;

    public NormalGiftView(Context context) {
        super(context);
        inflate(context, TaoLiveResource.LayoutIds.taolive_gift_normal_gif, this);
        imgGift = (TImageView) findViewById(TaoLiveResource.Ids.img_gift);
        tvName = (TextView) findViewById(TaoLiveResource.Ids.tv_gift_name);
        tvPrice = (TextView) findViewById(TaoLiveResource.Ids.tv_gift_price);
    }

    @Override
    public void bindData(GiftViewModel data) {
        if (data == null) {
            // A null model hides the cell. A later bind with data makes it visible again.
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        IImageStrategy mUTAdapter = TaoLiveContext.getInstance().getImageStrategy();
        // The image is loaded only when the context supplies an image strategy; without one the
        // text is still set and the image view keeps its current content.
        if (mUTAdapter != null) {
            mUTAdapter.loadImage(imgGift, data.picUrl);
        }
        tvName.setText(data.name);
        tvPrice.setText(data.displayName);
    }
}
