/*
 * Feeds one column of the category picker from a list of CategoryBean and draws each as a padded
 * TextView. setDada replaces the list and refreshes the view at once. The owner marks the chosen
 * row with setCurrentSelectItemPosition and reads a row's bean back with getBean.
 */
package com.taobao.fleamarket.activity.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.post.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the category picker (level 1 parents, level 2 children). The chosen row is marked;
 * a parent that is no leaf shows that it opens children.
 */
public class SearchCategoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLevel;
    private List<CategoryBean> mData = new ArrayList<CategoryBean>();
    /**
     * -1 means no row is marked.
     */
    private int mSelected = -1;

    public SearchCategoryAdapter(Context context, int level) {
        mContext = context;
        mLevel = level;
    }

    public void setDada(List<CategoryBean> data) {
        // Null becomes an empty list, and the view is notified here, so the column redraws right
        // away.
        mData = data != null ? data : new ArrayList<CategoryBean>();
        notifyDataSetChanged();
    }

    public CategoryBean getBean(int position) {
        // Gives null for a position outside the list, such as -1, instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setCurrentSelectItemPosition(int position) {
        mSelected = position;
    }

    public void resetCurrentSelectItemPosition() {
        mSelected = -1;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        CategoryBean bean = mData.get(position);
        // A null name is shown as empty text.
        String name = bean.getName() == null ? "" : bean.getName();
        // A null leaf flag counts as not a leaf, so a level-1 bean with an id and a null leaf
        // still gets the suffix. A bean with no id never gets it, whatever its leaf flag.
        boolean opens = mLevel == 1 && bean.getId() != null && !Boolean.TRUE.equals(bean.getLeaf());
        row.setText(opens ? name + " ›" : name);
        boolean selected = position == mSelected;
        row.setSelected(selected);
        // Recycled rows are recolored on every call, so a row that was once marked goes back to
        // the normal color.
        row.setTextColor(mContext.getResources().getColor(selected ? R.color.search_condition_selected : R.color.search_condition_normal));
        return row;
    }
}
