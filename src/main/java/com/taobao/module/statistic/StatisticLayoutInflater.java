/*
 * Wraps an activity's inflater so that every view tree it inflates is handed to SeamlessStatistic
 * for hooking.
 */
package com.taobao.module.statistic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

class StatisticLayoutInflater extends LayoutInflater{
    private LayoutInflater mLayoutInflater;
    private SeamlessStatistic mSeamlessStatistic;

    public StatisticLayoutInflater(LayoutInflater layoutInflater,
            SeamlessStatistic seamlessStatistic) {
        super(layoutInflater.getContext());
        mLayoutInflater = layoutInflater;
        mSeamlessStatistic = seamlessStatistic;
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root,
            boolean attachToRoot) {
        // Inflation is delegated, and only the returned view is hooked. A ViewGroup goes to
        // hookViewGroup with its context; any other view goes to hookChildView with the page class
        // name for its context.
        View view = mLayoutInflater.inflate(parser, root, attachToRoot);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            mSeamlessStatistic.hookViewGroup(viewGroup,
                    view.getContext());
        } else {
            mSeamlessStatistic.hookChildView(view,
                    mSeamlessStatistic.getPageClassName(view.getContext()));
        }
        return view;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Clones keep the wrapping, so inflaters derived for other contexts still report their
        // views.
        return new StatisticLayoutInflater(mLayoutInflater.cloneInContext(newContext), mSeamlessStatistic);
    }
}
