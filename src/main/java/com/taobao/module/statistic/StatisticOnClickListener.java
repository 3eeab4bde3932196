package com.taobao.module.statistic;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Wraps a click listener: each click is reported as a clicked event, then handed to the listener.
 */
abstract class StatisticOnClickListener implements View.OnClickListener, StatisticInterface {
    private final View.OnClickListener mOnClickListener;

    public StatisticOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        sendStatisticEvent(v, AccessibilityEvent.TYPE_VIEW_CLICKED);
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }
}
