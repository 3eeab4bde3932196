package com.taobao.taolive.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.taolive.TaoLiveResource.LayoutIds;

/**
 * The panel with the anchor's card (head, follow and message buttons, counts).
 */
public class AnchorInfoPopupWindow extends BasePopupWindow {

    public AnchorInfoPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        return LayoutInflater.from(getContext()).inflate(LayoutIds.taolive_anchor_info_head_view, null);
    }

    public void destroy() {
        release();
    }
}
