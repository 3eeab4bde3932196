package com.taobao.fleamarket.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.fleamarket.R;

/**
 * The fish of the pull-to-refresh back layer: asleep while the pull is short, awake once past
 * the threshold, and cute while the refresh runs.
 */
public class FishIndicator extends ImageView {

    public FishIndicator(Context context) {
        this(context, null);
    }

    public FishIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        sleep();
    }

    public void sleep() {
        setImageResource(R.drawable.fish_sleeping);
    }

    public void awake() {
        setImageResource(R.drawable.fish_awake);
    }

    public void cute() {
        setImageResource(R.drawable.fish_being_cute);
    }

    public void stopCute() {
        awake();
    }
}
