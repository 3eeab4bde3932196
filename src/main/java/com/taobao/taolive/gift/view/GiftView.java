package com.taobao.taolive.gift.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.taolive.gift.viewmodel.CustomGiftInfoModel;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;

/**
 * A cell of the gift list; subclasses bind one gift.
 */
public abstract class GiftView extends FrameLayout {

    protected CustomGiftInfoModel mCustomModel;

    public GiftView(Context context) {
        super(context);
    }

    public void setCustomModel(CustomGiftInfoModel model) {
        mCustomModel = model;
    }

    public abstract void bindData(GiftViewModel data);

    /** Releases what the cell holds; called when the list goes away. */
    public void onDestroy() {
        mCustomModel = null;
    }
}
