package com.taobao.taolive.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;

/**
 * The live room's interactive area of one room (its chat code), in portrait or landscape: a layer
 * over the room for interaction panels, emptied when the room goes.
 */
public class InteractiveFrame extends BaseFrame {

    private final String mChatCode;
    private final boolean mLandscape;
    private ViewGroup mPanels;

    public InteractiveFrame(Context context, String chatCode, boolean landscape) {
        super(context);
        mChatCode = chatCode;
        mLandscape = landscape;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.taolive_frame_interactive;
    }

    @Override
    protected void onViewCreated(View container) {
        mPanels = (ViewGroup) container.findViewById(R.id.taolive_interactive_panels);
    }

    @Override
    public void destroy() {
        if (mPanels != null) {
            mPanels.removeAllViews();
        }
        hide();
    }
}
