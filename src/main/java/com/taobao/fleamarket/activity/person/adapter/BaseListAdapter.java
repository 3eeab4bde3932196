/*
 * A generic BaseAdapter that keeps its rows in one list and leaves getView to subclasses.
 * addItemTop replaces the rows and addItemLast appends them. Item ids are simply row positions.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> mList = new ArrayList<T>();
    public LayoutInflater mLayoutInflater;

    /**
     * The no-argument constructor is private, so subclasses must pass a Context, which fills
     * mLayoutInflater.
     */
    private BaseListAdapter() {
    }

    public BaseListAdapter(Context context) {
        this();
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null or empty list is ignored, so the rows never shrink here.
     */
    public void addItemLast(List<T> list) {
        if (list != null && list.size() > 0) {
            addData(list);
        }
    }

    /**
     * A null list leaves the rows as they are, while an empty list clears them all.
     */
    public void addItemTop(List<T> list) {
        if (list != null) {
            mList.clear();
            addData(list);
        }
    }

    private synchronized void addData(List<T> list) {
        mList.addAll(list);
    }

    /** The rows themselves: a change to this list shows after notifyDataSetChanged. */
    public List<T> getList() {
        return mList;
    }

    /**
     * Later rows shift down one place; an out-of-range position throws.
     */
    public synchronized void removeData(int position) {
        if (mList != null)
            mList.remove(position);
    }

    /** The context that the adapter was created with (its inflater's). */
    public Context getContext() {
        return mLayoutInflater.getContext();
    }

    public synchronized void clearData() {
        mList.clear();
    }

}
