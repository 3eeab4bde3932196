package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's plain image view; layouts and other widgets build on it.
 */
public class FishImageView extends ImageView {
    public FishImageView(Context context) {
        super(context);
    }

    public FishImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FishImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
