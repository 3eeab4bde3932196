package com.taobao.module.statistic;

import android.view.View;

/**
 * Receives the events of a hooked view (AccessibilityEvent types, such as a click).
 */
interface StatisticInterface {

    void sendStatisticEvent(View host, int eventType);
}
