/*
 * A RelativeLayout that hands touches none of its children consumed to a separately set back view.
 * Android calls onTouchEvent here only when no child took the event, so only those touches are
 * forwarded, and RelativeLayout still processes them afterwards.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.taolive.utils.TaoLiveLog;

public class PassEventRelativeLayout extends RelativeLayout {
    private static final String TAG = PassEventRelativeLayout.class.getSimpleName();
    private View mBackView;

    public PassEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassEventRelativeLayout(Context context) {
        super(context);
    }

    public PassEventRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackView(View view) {
        mBackView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TaoLiveLog.debug(TAG, "dispatchTouchEvent----");
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TaoLiveLog.debug(TAG, "onTouchEvent----");
        // forward the touch to the view behind this layout while it is visible
        if (mBackView != null && mBackView.getVisibility() == VISIBLE) {
            // A ViewGroup gets the event through dispatchTouchEvent so its own children can
            // receive it; a plain view gets onTouchEvent directly.
            if (mBackView instanceof ViewGroup) {
                mBackView.dispatchTouchEvent(event);
            } else {
                mBackView.onTouchEvent(event);
            }
        }
        // The back view's result is ignored; the return value is RelativeLayout's own.
        return super.onTouchEvent(event);
    }
}
