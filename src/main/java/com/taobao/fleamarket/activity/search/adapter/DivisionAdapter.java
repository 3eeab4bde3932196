/*
 * Feeds one column of a region picker from a list of maps, reading each row's label from the
 * "name" key and its Division from the "tag" key. The owner sets the list, the marked position and
 * whether rows open a further level. getView then draws a padded TextView for each row: its text
 * gets a " ›" suffix when a next level exists, and its color follows the marked position.
 */
package com.taobao.fleamarket.activity.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Division;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One column of the region picker (level 1 provinces, 2 cities, 3 districts). Each entry is a map
 * with its "name" and its Division under "tag". The chosen row is marked; rows of a column with a
 * next level show that they open one.
 */
public class DivisionAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLevel;
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    /**
     * -1 marks no row, because no position ever equals it.
     */
    private int mSelected = -1;
    private boolean mHasNext;

    public DivisionAdapter(Context context, List<Map<String, Object>> data, int level) {
        mContext = context;
        mLevel = level;
        // By default only levels 1 and 2 open another column. setHasNext can turn the suffix off,
        // but level 3 never shows it because getView checks the level again.
        mHasNext = level < 3;
        setData(data);
    }

    public void setData(List<Map<String, Object>> data) {
        // A null list becomes an empty one, so getCount and getView need no null checks; this
        // method does not call notifyDataSetChanged.
        mData = data != null ? data : new ArrayList<Map<String, Object>>();
    }

    public void setHasNext(boolean hasNext) {
        mHasNext = hasNext;
    }

    public void setCurrentSelectItemPosition(int position) {
        mSelected = position;
    }

    public void resetCurrentSelectItemPosition() {
        mSelected = -1;
    }

    public Division getDivision(int position) {
        // A position outside the list, including the -1 of no selection, gives null rather than
        // throwing.
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        Object tag = mData.get(position).get("tag");
        // A missing tag, or a tag that is not a Division, also gives null.
        return tag instanceof Division ? (Division) tag : null;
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
        // Converts 12 dp to pixels; at density 2.0 this is 24 px. It is applied again on recycled
        // rows too.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        Object name = mData.get(position).get("name");
        // A null name shows as empty text; at level 1 or 2 with a next level, a name N is shown as
        // "N ›".
        row.setText(name == null ? "" : (mHasNext && mLevel < 3 ? name + " ›" : name.toString()));
        boolean selected = position == mSelected;
        row.setSelected(selected);
        row.setTextColor(mContext.getResources().getColor(selected ? R.color.search_condition_selected : R.color.search_condition_normal));
        return row;
    }
}
