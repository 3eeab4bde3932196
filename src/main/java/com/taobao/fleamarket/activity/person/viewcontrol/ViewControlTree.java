package com.taobao.fleamarket.activity.person.viewcontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * view control 树
 */
public abstract class ViewControlTree {
    /**
     * This is the top of the stack, and each control's getNext points to the one below it.
     */
    private ViewControl headViewControl;

    public abstract void addViewControl(View view);

    public abstract void removeViewControl(View view);

    /**
     * 移除栈顶元素
     *
     * @return
     */
    private boolean popViewControl() {
        boolean result = false;
        if (headViewControl != null) {
            // The view is removed before finish, because finish clears the control's content view.
            removeViewControl(headViewControl.getContentView());
            ViewControl temp = headViewControl;
            headViewControl = headViewControl.getNext();
            temp.finish();
            result = true;
        }
        return result;
    }

    /**
     * 往栈顶中加入元素
     *
     * @param viewControl
     */
    public void pullViewControl(ViewControl viewControl) {
        //压入到stack
        addViewControl(viewControl.getContentView());
        // The content view must already exist, so callers run onCreate before pushing.
        viewControl.setNext(headViewControl);
        headViewControl = viewControl;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if (headViewControl != null) {
            result = headViewControl.dispatchKeyEvent(event);
            // Back pops only when the top control leaves the key-down unhandled and a control lies
            // below it. Back on the root control is left to the activity, which closes.
            if (!result && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && headViewControl.getNext() != null) {
                    result = popViewControl();
                }
            }
        }
        return result;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return headViewControl != null ? headViewControl.dispatchTouchEvent(ev) : false;
    }
}
