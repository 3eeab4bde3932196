/*
 * Acts as a light, activity-like screen that lives inside a single Activity. Each control holds
 * its context, the tree it belongs to, the intent it was started with, its content view, and
 * mNext, which links it to the control below it on the stack. startActivity builds a new control
 * from a class carried in the intent, creates it, pushes it onto the tree and then starts it. Key
 * and touch events reach the content view through the dispatch methods, and finish drops every
 * held reference.
 */
package com.taobao.fleamarket.activity.person.viewcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.fleamarket.activity.person.ActivityInterface;

import java.lang.reflect.Constructor;

public class ViewControl implements ActivityInterface {
    private ViewControlTree mViewControlTree;
    private Context mContext;
    private View contentView;
    private ViewControl mNext;
    private Intent mIntent;

    private ViewControl(){
        //禁止无参数构造
    }

    public ViewControl(Context context, ViewControlTree viewControlTree, Intent intent) {
        this.mContext = context;
        this.mViewControlTree = viewControlTree;
        this.mIntent = intent;
    }

    @Override
    public View findViewById(int id){
        // Returns null before any content view is set.
        return contentView!=null?contentView.findViewById(id):null;
    }

    /**
     * 指定viewControl 的view
     *
     * @param id
     */
    @Override
    public void setContentView(int id) {
        // Inflating with a null parent means the layout's root params are not applied. The tree's
        // addViewControl sets full-size params on the view itself.
        View view = LayoutInflater.from(mContext).inflate(id, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
    }

    View getContentView() {
        return contentView;
    }

    /**
     * 获取传递的参数
     *
     * @return
     */
    public Intent getIntent() {
        return mIntent;
    }

    public void setResult(int resultCode, Intent data) {
        // not supported
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // The order matters. onCreate must set the content view before pullViewControl adds
            // getContentView() to the window, and onStart runs only once the control is on the
            // stack. Any failure is caught and printed, and then nothing is pushed: for example a
            // missing extra, a class without the three-argument constructor, or one that is not a
            // ViewControl.
            Class viewControlClass = (Class) intent.getSerializableExtra("view_control_class");
            Constructor con = viewControlClass.getConstructor(new Class[]{Context.class, ViewControlTree.class, Intent.class});
            ViewControl viewControl = (ViewControl) con.newInstance(mContext, mViewControlTree, intent);
            viewControl.onCreate(null);
            mViewControlTree.pullViewControl(viewControl);
            viewControl.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // not supported
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    /**
     * Only clears references. The tree unlinks the control and removes its view before it calls
     * finish.
     */
    public void finish() {
        release();
    }

    @Override
    public Activity getActivity() {
        // There is no backing Activity, so callers get null.
        return null;
    }

    private void release(){
        this.mContext = null;
        this.contentView = null;
        this.mViewControlTree = null;
        this.mNext = null;
        this.mIntent = null;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the control below this one on the stack, or null for the root.
     */
    ViewControl getNext() {
        return mNext;
    }

    void setNext(ViewControl viewControl) {
        this.mNext = viewControl;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return contentView!=null?contentView.dispatchKeyEvent(event):false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return false;
        }
        // Turns window coordinates into view-local ones. For example, with the view at (0, 150), a
        // touch at (40, 200) is delivered as (40, 50). A copy is offset so that the caller's event
        // stays unchanged, and the copy is recycled after use.
        int[] location = new int[2];
        contentView.getLocationInWindow(location);
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(-location[0], -location[1]);
        contentView.dispatchTouchEvent(event);
        event.recycle();
        // The content view is in the window as well, so the event counts as delivered here and
        // the activity does not dispatch it to the view a second time.
        return true;
    }
}
