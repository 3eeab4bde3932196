/*
 * Subclasses supply sendStatisticEvent, and the wrapper calls it before the wrapped listener,
 * which may be null.
 */
package com.taobao.module.statistic;

import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

/**
 * Wraps a checked-change listener: each change is reported as a clicked event, then handed to
 * the listener.
 */
abstract class StatisticOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener, StatisticInterface {
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public StatisticOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reported first, so the event is sent even when the wrapped listener throws; with a null
        // wrapped listener the change is only reported.
        sendStatisticEvent(buttonView, AccessibilityEvent.TYPE_VIEW_CLICKED);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
