package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.model.KeywordHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pond search history: one text row per stored keyword, in the order given, so that a row's
 * position is its index in the history.
 */
public class PondSearchHistoryAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<KeywordHistoryBean> mData = new ArrayList<KeywordHistoryBean>();

    public PondSearchHistoryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the given history.
     */
    public void addData(List<KeywordHistoryBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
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
    public KeywordHistoryBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) mInflater.inflate(R.layout.pond_search_keyword_item, parent, false);
        }
        view.setText(getItem(position).keyword);
        return view;
    }
}
