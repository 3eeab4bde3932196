/*
 * Backs a grid of keyword cells built in code. addData replaces the held strings, and getView
 * binds each string to a padded TextView. A tap on a cell passes its keyword to the one registered
 * listener, if there is one.
 */
package com.taobao.fleamarket.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot keywords on the search page's grid; a tap hands the keyword to the page.
 */
public class SearchKeyWordAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Never reassigned; addData empties and refills this same list.
     */
    private final List<String> mData = new ArrayList<String>();
    private OnSearchKeyWordChanged onSearchKeyWordChanged;

    public SearchKeyWordAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows exactly this list: the fresh list from the server replaces the cached one.
     */
    public void addData(List<String> data) {
        mData.clear();
        // A null list leaves the adapter empty.
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setOnSearchKeyWordChanged(OnSearchKeyWordChanged listener) {
        onSearchKeyWordChanged = listener;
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
        // A recycled cell is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Converts 8 dp to pixels: 24 px on each side at density 3.0.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        final String keyword = mData.get(position);
        cell.setText(keyword);
        // The listener is set on every bind, so a recycled cell reports its current keyword rather
        // than the one it showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the tap is ignored.
                if (onSearchKeyWordChanged != null) {
                    onSearchKeyWordChanged.onKeyWordChanged(keyword);
                }
            }
        });
        return cell;
    }

    public interface OnSearchKeyWordChanged {
        void onKeyWordChanged(String keyword);
    }
}
