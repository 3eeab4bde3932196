package com.taobao.taolive.ui.view;

import android.content.Context;
import android.view.View;

/**
 * A panel of the live module that subclasses build their view for in {@link #createView()}, with
 * the context it was made with.
 */
public abstract class BasePopupWindow2 {

    private Context mContext;

    public BasePopupWindow2(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Makes the panel's view. */
    public abstract View createView();
}
