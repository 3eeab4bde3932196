/*
 * Feeds an Android list or grid with gifts. Each position maps to the gift at that index of the
 * data source. A free gift gets a count-down cell and any other gift a plain cell, and the cell at
 * the selected position gets a pink background. onDestroy releases every cell the adapter has
 * built.
 */
package com.taobao.taolive.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.taolive.gift.view.CountDownGiftView;
import com.taobao.taolive.gift.view.GiftColors;
import com.taobao.taolive.gift.view.GiftView;
import com.taobao.taolive.gift.view.NormalGiftView;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's grid: a free gift shows in a count-down cell, a paid one in a plain cell; the
 * selected cell is marked.
 */
public class GiftListAdapter extends BaseAdapter {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FREE = 1;

    private Context mContext;
    private List<GiftViewModel> mDataSource;
    /**
     * -1 means nothing is selected, so getSelectedModel returns null through the range check.
     */
    private int mSelectedPosition = -1;
    /**
     * Each cell built in getView is added here so onDestroy can release it; a recycled cell is not
     * added again.
     */
    private final List<GiftView> mViews = new ArrayList<GiftView>();

    public GiftListAdapter(Context context) {
        mContext = context;
    }

    public void setDataSource(List<GiftViewModel> dataSource) {
        mDataSource = dataSource;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /** The gift at position, or null when none is there. */
    public GiftViewModel getModelByPosition(int position) {
        // Guards against a null source and out-of-range positions, so getItem, getItemViewType and
        // getView can pass any position.
        if (mDataSource == null || position < 0 || position >= mDataSource.size()) {
            return null;
        }
        return mDataSource.get(position);
    }

    public GiftViewModel getSelectedModel() {
        return getModelByPosition(mSelectedPosition);
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return getModelByPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values, so the list recycles a count-down cell only for a free
        // gift.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        GiftViewModel model = getModelByPosition(position);
        return model != null && model.isFree() ? TYPE_FREE : TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewModel model = getModelByPosition(position);
        // A recycled view comes from the same view type, so it is already the cell kind that
        // getItemViewType would choose.
        GiftView view = (GiftView) convertView;
        if (view == null) {
            view = getItemViewType(position) == TYPE_FREE ? new CountDownGiftView(mContext) : new NormalGiftView(mContext);
            mViews.add(view);
        }
        // A missing model still reaches bindData as null; only the custom free-gift state is
        // skipped.
        if (model != null) {
            view.setCustomModel(model.customGiftInfoModel);
        }
        view.bindData(model);
        // The background is set every time because a recycled cell may still carry the previous
        // selection's colour.
        view.setBackgroundColor(position == mSelectedPosition ? GiftColors.COLOR_PINK : Color.TRANSPARENT);
        return view;
    }

    public void onDestroy() {
        for (GiftView view : mViews) {
            view.onDestroy();
        }
        mViews.clear();
    }
}
