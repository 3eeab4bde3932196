/*
 * Implements BottomBarDetailListener against a given activity, which serves as the Toast context
 * for each event.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Each callback only shows a Toast labelled with the event name; no other action is taken.
 */
public class BottomBarDetailDefaultListener implements BottomBarDetailListener {
    /**
     * Kept for the listener's lifetime as the context that all four callbacks pass to
     * Toast.makeText.
     */
    private Activity mActivity;
    public BottomBarDetailDefaultListener(Activity activity) {
        mActivity = activity;
    }
    @Override
    public void onLike() {
        Toast.makeText(mActivity,"like",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComment() {
        Toast.makeText(mActivity,"comment",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onForward() {
        Toast.makeText(mActivity,"forward",Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onBuy() {
        Toast.makeText(mActivity,"buy",Toast.LENGTH_SHORT).show();
    }
    
}
