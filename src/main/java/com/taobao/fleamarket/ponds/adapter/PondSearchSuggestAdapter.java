/*
 * Backs the list of suggested search keywords. addData swaps in a new list, and getView sets each
 * row's text to the suggestion and stores the bean on the row so a click handler can read it back
 * from the view. addData does not notify the list itself, so the caller must call
 * notifyDataSetChanged afterwards for the rows to redraw.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.model.KeywordSuggestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggested pond search keywords: one text row each, carrying its KeywordSuggestBean as the row's
 * tag for the click handler.
 */
public class PondSearchSuggestAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<KeywordSuggestBean> mData = new ArrayList<KeywordSuggestBean>();

    public PondSearchSuggestAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the given suggestions.
     */
    public void addData(List<KeywordSuggestBean> data) {
        // Clearing first makes this a replacement rather than an append; a null list leaves the
        // adapter empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public KeywordSuggestBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast directly, which relies on it being a TextView inflated below
        // from the same layout.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) mInflater.inflate(R.layout.pond_search_keyword_item, parent, false);
        }
        KeywordSuggestBean item = getItem(position);
        view.setText(item.suggest);
        // Text and tag are set together on every bind, recycled rows included, so a row's tag
        // always matches the text it shows.
        view.setTag(item);
        return view;
    }
}
