/*
 * Draws a header bar for an item from its BarDo: an optional background image, left icon, name,
 * info text, extra text and extra icon, each hidden when its data is empty. init finds the child
 * views once, and fillView applies a new ItemDetailDO and decides whether the bar responds to
 * taps. onClick opens barDO.actionUrl and, when that URL has an id query parameter, reports it to
 * ArchiveTracker.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;

public class ItemDetailPondBar extends FrameLayout implements View.OnClickListener {
    private FishNetworkImageView mBackground;
    private FishTextView mExtra;
    private FishNetworkImageView mExtraIcon;
    private FishTextView mBarInfo;
    private FishTextView mBar;
    private FishNetworkImageView mLeftIcon;
    private View mFlag;
    private FrameLayout mRoot;
    /**
     * Data from the last fillView call, kept so onClick can reach barDO.actionUrl.
     */
    private ItemDetailDO mItemDetailDO;

    public ItemDetailPondBar(Context context) {
        super(context);
        init();
    }

    public ItemDetailPondBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailPondBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * inflate with a non-null root attaches the layout and returns that root, so mRoot is this bar
     * itself and the FrameLayout cast holds.
     */
    private void init() {
        // Inflate the layout
        mRoot = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.detail_pond_bar, this);
        mLeftIcon = (FishNetworkImageView) mRoot.findViewById(R.id.left_icon);
        mBar = (FishTextView) mRoot.findViewById(R.id.bar);
        mBarInfo = (FishTextView) mRoot.findViewById(R.id.bar_info);
        mExtra = (FishTextView) mRoot.findViewById(R.id.extra);
        mExtraIcon = (FishNetworkImageView) mRoot.findViewById(R.id.extra_icon);
        mBackground = (FishNetworkImageView) mRoot.findViewById(R.id.background);
        mFlag = mRoot.findViewById(R.id.flag_view);
    }

    public ItemDetailDO.BarDo mock() {
        ItemDetailDO.BarDo barDo = new ItemDetailDO.BarDo();
        barDo.bar = "示例科技园区";
        barDo.barInfo = "Lv.7";
        barDo.leftIcon = null;
        barDo.extra = "16.8km";
        barDo.actionUrl = "fleamarket://Pond?id=1";
        return barDo;
    }

    // Fill the view
    public void fillView(ItemDetailDO itemDetailDO) {
        // The reference is stored before the null checks, so a null item, or one without barDO,
        // changes what onClick sees but leaves the old contents on screen.
        mItemDetailDO = itemDetailDO;
        if (mItemDetailDO == null || mItemDetailDO.barDO == null) {
            return;
        }
        // Set on click listener
        if (StringUtil.isEmpty(mItemDetailDO.barDO.actionUrl)) {
            // Without an actionUrl the listener is removed, so taps do not navigate.
            setOnClickListener(null);
        } else {
            setOnClickListener(this);
        }
        // Set background image
        if (StringUtil.isEmpty(mItemDetailDO.barDO.background)) {
            mBackground.setVisibility(GONE);
            // Only the empty case sets the root colour, to opaque white; a non-empty background
            // leaves whatever root colour was set earlier underneath the image.
            mRoot.setBackgroundColor(0xFFFFFFFF);
        } else {
            mBackground.setVisibility(VISIBLE);
            mBackground.setImageUrl(mItemDetailDO.barDO.background);
        }
        // Set left image
        if (mItemDetailDO.barDO.leftIcon == null || StringUtil.isEmpty(mItemDetailDO.barDO.leftIcon.tagUrl)) {
            mLeftIcon.setVisibility(GONE);
        } else {
            mLeftIcon.setVisibility(VISIBLE);
            // The icon's width and height are cast to int before the view is sized, so any
            // fractional parts are dropped.
            mLeftIcon.setUrlAndUpdateLayoutSize(
                    mItemDetailDO.barDO.leftIcon.tagUrl,
                    (int)mItemDetailDO.barDO.leftIcon.width,
                    (int)mItemDetailDO.barDO.leftIcon.height);
        }
        // Set bar
        if (StringUtil.isEmpty(mItemDetailDO.barDO.bar)) {
            mBar.setVisibility(GONE);
        } else {
            mBar.setText(mItemDetailDO.barDO.bar);
            mBar.setVisibility(VISIBLE);
            TextViewUtil.applyStyle(mBar);
        }
        // Set bar info
        if (StringUtil.isEmpty(mItemDetailDO.barDO.barInfo)) {
            mBarInfo.setVisibility(GONE);
        } else {
            mBarInfo.setVisibility(VISIBLE);
            mBarInfo.setText(mItemDetailDO.barDO.barInfo);
        }
        // Set extra
        if (StringUtil.isEmpty(mItemDetailDO.barDO.extra)) {
            mExtra.setVisibility(GONE);
        } else {
            mExtra.setVisibility(VISIBLE);
            mExtra.setText(mItemDetailDO.barDO.extra);
        }
        // Set extra icon
        if (mItemDetailDO.barDO.extraIcon == null || StringUtil.isEmpty(mItemDetailDO.barDO.extraIcon.tagUrl)) {
            mExtraIcon.setVisibility(GONE);
        } else {
            mExtraIcon.setVisibility(VISIBLE);
            mExtraIcon.setUrlAndUpdateLayoutSize(
                    mItemDetailDO.barDO.extraIcon.tagUrl,
                    (int)mItemDetailDO.barDO.extraIcon.width,
                    (int)mItemDetailDO.barDO.extraIcon.height);
        }
        // Fix layout with flag
        if (mFlag.getWidth() <= 0) {
            // The width is zero until the flag has been laid out, so a fill that runs before the
            // first layout always hides it; once hidden, nothing here shows it again.
            mFlag.setVisibility(View.GONE);
            // With the flag gone, weight 1 lets the bar text take the row's remaining space; the
            // cast requires mBar's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mBar.getLayoutParams();
            params.weight = 1;
            mBar.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // fillView may have stored null after attaching this listener, so the data is checked
        // again here.
        if (mItemDetailDO == null || mItemDetailDO.barDO == null) {
            return;
        }
        // Navigation runs first, so the tracking below cannot delay or block it.
        if (!StringUtil.isEmpty(mItemDetailDO.barDO.actionUrl)) {
            NavigationHelper.navigate(getContext(), mItemDetailDO.barDO.actionUrl);
            // Any error while parsing the URL or tracking is swallowed, leaving the navigation
            // that has already started unaffected.
            try {
                Uri uri = Uri.parse(mItemDetailDO.barDO.actionUrl);
                // An actionUrl whose query has id=42 gives fishPoolId "42" and the tracked
                // argument Fish_Pool_id=42; without an id, nothing is tracked.
                String fishPoolId = uri.getQueryParameter("id");
                if (!StringUtil.isEmpty(fishPoolId)) {
                    ArchiveTracker.trackClickWithArgs(getContext(), "FishpoolTag",
                            new String[]{"Fish_Pool_id=" + fishPoolId});
                }
            } catch (Throwable e) {
            }
        }
    }
}
