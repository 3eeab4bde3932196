/*
 * Lists past search keywords as plain padded TextViews, one per SuggestHistory. addData replaces
 * the whole list rather than appending to it, and clear empties it. Both notify the view so it
 * redraws at once.
 */
package com.taobao.fleamarket.activity.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.detail.service.IItemSearchService.SuggestHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords searched before, newest first as the page hands them in.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Final and owned by the adapter: incoming lists are copied into it, so later changes to the
     * caller's list only show after addData is called again.
     */
    private final List<SuggestHistory> mData = new ArrayList<SuggestHistory>();

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows exactly this list (a page refills it after a change).
     */
    public void addData(List<SuggestHistory> data) {
        // Clearing first makes addData a replace, so passing the same list twice does not double
        // the rows.
        mData.clear();
        // A null list leaves the adapter empty, and the view is still notified.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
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
        // The keyword field is shown as it is, with no null fallback.
        row.setText(mData.get(position).keyword);
        return row;
    }
}
