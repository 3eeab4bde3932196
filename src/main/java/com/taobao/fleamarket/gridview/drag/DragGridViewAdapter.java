package com.taobao.fleamarket.gridview.drag;

import android.app.Activity;

import com.taobao.fleamarket.gridview.GridViewAdapter;
import com.taobao.fleamarket.gridview.GridViewItemBean;

/**
 * The photo grid's cells, reordered by dragging: a picture moves to another picture's place.
 */
public class DragGridViewAdapter extends GridViewAdapter {

    public DragGridViewAdapter(Activity activity) {
        super(activity);
    }

    /** Moves the picture at fromIndex to toIndex, the others shifting; false if either is no picture. */
    public boolean insertItemIndex(int fromIndex, int toIndex) {
        if (fromIndex == toIndex || fromIndex >= mItems.size() || toIndex >= mItems.size()) {
            return false;
        }
        GridViewItemBean item = mItems.remove(fromIndex);
        mItems.add(toIndex, item);
        notifyDataSetChanged();
        return true;
    }

    /** Swaps the pictures at the two indices (e.g. to make one the main picture at 0). */
    public void changedItemIndex(int index1, int index2) {
        if (index1 >= 0 && index2 >= 0 && index1 < mItems.size() && index2 < mItems.size() && index1 != index2) {
            GridViewItemBean item = mItems.get(index1);
            mItems.set(index1, mItems.get(index2));
            mItems.set(index2, item);
            notifyDataSetChanged();
        }
    }
}
