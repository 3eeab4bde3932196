/*
 * Lists recommended items as cards. setData replaces the adapter's own copy of the list and
 * notifies the list. getView reuses a RecommendCardView or makes one and binds the ItemInfo at
 * that position. Ids are positions, so they change when the data does.
 */
package com.taobao.fleamarket.detail.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.detail.bean.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended items under an item, one card each.
 */
public class RecommendItemViewAdapter extends BaseAdapter {

    private final List<ItemInfo> mData = new ArrayList<ItemInfo>();

    /**
     * Null clears the list; any list given is copied, not kept.
     */
    public void setData(List<ItemInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ItemInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of another class is dropped for a new card; a reused card is rebound on
        // every call, so setItemInfo has to reset whatever the last item left.
        RecommendCardView card = convertView instanceof RecommendCardView
                ? (RecommendCardView) convertView : new RecommendCardView(parent.getContext());
        card.setItemInfo(getItem(position));
        return card;
    }
}
