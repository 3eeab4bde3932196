/*
 * Hooks each child added to a view group into SeamlessStatistic, then passes the event on to the
 * listener it replaced, if there is one. Subclasses supply the page class name used for plain
 * views.
 */
package com.taobao.module.statistic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

abstract class StatisticOnHierarchyChangeListener implements
        ViewGroup.OnHierarchyChangeListener {
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;
    private SeamlessStatistic mSeamlessStatistic;
    private Context mContext;

    private StatisticOnHierarchyChangeListener() {
    }

    public StatisticOnHierarchyChangeListener(
            ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener,
            SeamlessStatistic seamlessStatistic, Context context) {
        mOnHierarchyChangeListener = onHierarchyChangeListener;
        mSeamlessStatistic = seamlessStatistic;
        mContext = context;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {

        // A ViewGroup child goes to hookViewGroup with the stored context; any other view is
        // hooked for the page named by getPageClassName.
        if (child instanceof ViewGroup) {
            mSeamlessStatistic.hookViewGroup((ViewGroup) child, mContext);
        } else {
            mSeamlessStatistic.hookChildView(child, getPageClassName());
        }
        if (mOnHierarchyChangeListener != null)
            mOnHierarchyChangeListener.onChildViewAdded(parent, child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Removal is only forwarded; nothing is unhooked here.
        if (mOnHierarchyChangeListener != null)
            mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
    }

    public abstract String getPageClassName();
}
