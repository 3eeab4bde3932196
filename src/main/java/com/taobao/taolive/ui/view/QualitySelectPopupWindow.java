/*
 * Lists stream qualities by name in a single-choice list and reports the one picked. setQualities
 * fills the adapter from the same list that clicks read back by position, so qualities are set
 * before the panel is used. A click passes the quality's name and FLV address to the listener,
 * then dismisses the panel.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.taolive.business.detail.LiveDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel that lists a live room's stream qualities; picking one hands its name and stream
 * address to the listener and closes the panel.
 */
public class QualitySelectPopupWindow extends BasePopupWindow {

    /** Hears the quality picked: its position, name and stream address. */
    public interface IOnSelectListener {
        void onSelected(int position, String name, String url);
    }

    /**
     * mListView and mAdapter are assigned inside createView, which the base constructor calls
     * before this class's field initializers run, so giving these fields initializers would
     * overwrite what createView set.
     */
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private List<LiveDetailResponse.LiveUrl> mQualities;
    private IOnSelectListener mListener;

    public QualitySelectPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        mListView = new ListView(getContext());
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The overridden getView forces black text so rows stay readable on the list's white
        // background.
        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mQualities directly, which holds because the adapter was filled
                // from it in the same order.
                LiveDetailResponse.LiveUrl quality = mQualities.get(position);
                if (mListener != null) {
                    mListener.onSelected(position, quality.name, quality.flvUrl);
                }
                dismiss();
            }
        });
        return mListView;
    }

    public void setQualities(List<LiveDetailResponse.LiveUrl> qualities) {
        // A null list becomes an empty one, leaving the panel with no rows instead of failing in
        // the loop below.
        mQualities = qualities == null ? new ArrayList<LiveDetailResponse.LiveUrl>() : qualities;
        mAdapter.clear();
        for (LiveDetailResponse.LiveUrl quality : mQualities) {
            mAdapter.add(quality.name);
        }
    }

    public void setData(List<LiveDetailResponse.LiveUrl> qualities) {
        setQualities(qualities);
    }

    public void setSelectedIndex(int index) {
        // Only marks the row as checked; it neither calls the listener nor dismisses the panel.
        mListView.setItemChecked(index, true);
    }

    public void setSelectListener(IOnSelectListener listener) {
        mListener = listener;
    }

    public void setOnSelectListener(IOnSelectListener listener) {
        setSelectListener(listener);
    }
}
