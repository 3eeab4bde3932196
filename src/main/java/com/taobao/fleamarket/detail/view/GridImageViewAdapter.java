/*
 * Shows a list of ItemImageBean as a grid of image cells. setData copies the list into the
 * adapter's own list and tells the grid to redraw. getView reuses or builds a FishNetworkImageView
 * per cell and loads the bean's imageUrl at the small card size. An item's id is its position, so
 * ids shift whenever the data changes.
 */
package com.taobao.fleamarket.detail.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taobao.fleamarket.detail.bean.ItemImageBean;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of an item in a grid, one square cell each; an item's id is its index.
 */
public class GridImageViewAdapter extends BaseAdapter {

    /**
     * Final and owned by the adapter, so the grid never sees later changes to a caller's list
     * until setData runs again.
     */
    private final List<ItemImageBean> mData = new ArrayList<ItemImageBean>();

    public void setData(List<ItemImageBean> data) {
        // Clear first, so null or an empty list leaves an empty grid rather than the old pictures.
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
    public ItemImageBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FishNetworkImageView imageView;
        // A recycled view of any other class is dropped and a new cell is made.
        if (convertView instanceof FishNetworkImageView) {
            imageView = (FishNetworkImageView) convertView;
        } else {
            imageView = new FishNetworkImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A third of the parent's width gives square cells in a three-column grid, e.g. a 1080
            // px grid gives 360 px cells. Before layout the width is 0 and the height falls back
            // to wrap_content; a recycled cell keeps the height it was created with.
            int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
        }
        imageView.setImageUrl(getItem(position).imageUrl, ImageSize.FISH_SMALL_CARD);
        return imageView;
    }
}
