package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.fleamarket.detail.activity.ItemDetailAdapter;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemViewType;

/**
 * One row of the item detail list. The adapter inflates the row's layout (whose root is a
 * subclass), remembers its view type for recycling, and hands it the adapter and the row's bean.
 */
public abstract class BaseItemView extends LinearLayout {

    /** the type the view was inflated for; a recycled view is reused only for the same layout */
    public ItemViewType itemViewType;

    protected ItemDetailAdapter itemDetailAdapter;

    public BaseItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setItemDetailAdapter(ItemDetailAdapter itemDetailAdapter) {
        this.itemDetailAdapter = itemDetailAdapter;
    }

    public ItemDetailAdapter getItemDetailAdapter() {
        return itemDetailAdapter;
    }

    public abstract void setData(ItemDetailBean itemDetailBean);
}
