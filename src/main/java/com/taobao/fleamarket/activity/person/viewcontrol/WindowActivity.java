/*
 * Hosts the view-control stack in an Activity whose content is a FrameLayout that WindowControl
 * fills. Key and touch events go to the control stack first and fall back to the Activity's own
 * dispatch only when the stack leaves them unhandled.
 */
package com.taobao.fleamarket.activity.person.viewcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class WindowActivity extends Activity {
    /**
     * The override adds into mContent. onCreate assigns mContent before mWindowControl.onCreate
     * calls setContentView, so that order must be kept.
     */
    private WindowControl mWindowControl = new WindowControl(WindowActivity.this) {
        @Override
        public void setContentView(View view) {
            mContent.addView(view);
        }
    };
    private FrameLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new FrameLayout(this);
        setContentView(mContent);
        mWindowControl.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = mWindowControl.dispatchKeyEvent(event);
        if(!result){
            // This fallback runs, for example, for Back on the root control, where the Activity's
            // default handling takes over.
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A control with a content view always reports a touch as handled, so super sees touches
        // only when the stack is empty or the top control has no view.
        boolean result = mWindowControl.dispatchTouchEvent(ev);
        if(!result){
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }
}
