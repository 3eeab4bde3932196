/*
 * Abstract source of tab views for a tab strip; the strip registers an observer here, and the
 * subclass calls notifyDataSetChanged when its count or views change so each observer's onChanged
 * runs.
 */
package com.taobao.fleamarket.ui.tabview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Gives a tab strip its tabs, and tells the strip when they change.
 */
public abstract class TabAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract View getTabView(int position, Context context);

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
