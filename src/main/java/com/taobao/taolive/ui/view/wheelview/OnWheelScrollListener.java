package com.taobao.taolive.ui.view.wheelview;

/**
 * Told when a wheel starts and stops moving.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
