/*
 * Builds a row with a network-loaded icon, a title, a subtitle and a red indicator dot. The
 * constructor inflates the layout and injects the fields. The chained setters then return this so
 * a row can be set up in one expression. EntryGroup.addEntry creates these rows, and callers get
 * them back through its addEntry and entry methods.
 */
package com.taobao.fleamarket.activity.person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * entry with icon and title
 */
public class CommonEntry extends LinearLayout {

    @XView(R.id.entry_icon)
    protected FishNetworkImageView mIcon;

    @XView(R.id.entry_title)
    protected TextView mTitle;

    @XView(R.id.entry_sub_title)
    protected TextView mSubTitle;

    @XView(R.id.red_indicator)
    protected View mIndicator;

    public CommonEntry(Context context) {
        super(context);
        initView(context);
    }

    public CommonEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.entry_with_icon_and_title, this);
        XUtil.inject(this, this);
    }

    public CommonEntry icon(int resId) {
        mIcon.setImage(resId);
        return this;
    }

    /**
     * Loads the icon from a URL at the JPG_DIP_100 size; the int overload sets a local drawable
     * resource instead.
     */
    public CommonEntry icon(String url) {
        mIcon.setImageUrl(url, ImageSize.JPG_DIP_100);
        return this;
    }

    public CommonEntry title(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * Only sets the text. Unlike BigIconEntry.subTitle, it never changes visibility, so an empty
     * string leaves the view in whatever state the layout gave it.
     */
    public CommonEntry subTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        return this;
    }

    public CommonEntry click(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    /**
     * The indicator changes only through this method and lightOffIndicator.
     */
    public CommonEntry lightOnIndicator() {
        mIndicator.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Uses GONE, so the dot also gives up its layout space instead of just turning invisible.
     */
    public CommonEntry lightOffIndicator() {
        mIndicator.setVisibility(View.GONE);
        return this;
    }

}
