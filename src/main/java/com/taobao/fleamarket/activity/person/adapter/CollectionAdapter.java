package com.taobao.fleamarket.activity.person.adapter;

import android.app.Activity;

import com.taobao.fleamarket.home.FishHomeListViewAdapter;

/** The user's favourite items, shown in the feed's item cells. */
public class CollectionAdapter extends FishHomeListViewAdapter {
    public CollectionAdapter(Activity activity) {
        super(activity);
    }
}
