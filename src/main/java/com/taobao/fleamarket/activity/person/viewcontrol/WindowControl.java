/*
 * Builds and drives a stack of ViewControls inside one FrameLayout container. onCreate creates the
 * container, passes it to the subclass's setContentView, and then pushes a TradesViewControl as
 * the root control, which has a null intent. The inner ViewControlTree adds each pushed control's
 * view at full size with an enter animation, and removes a popped view only after its exit
 * animation ends. Key and touch events are passed straight to the tree.
 */
package com.taobao.fleamarket.activity.person.viewcontrol;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;

public abstract class WindowControl {
    private Context mContext;
    private FrameLayout mContent;

    private WindowControl(){
        //禁止无参数构造函数
    }

    public WindowControl(Context context) {
        this.mContext = context;
    }

    private ViewControlTree viewControlTree = new ViewControlTree() {
        public void addViewControl(View view) {
            // Before onCreate has created mContent, pushed views are not added anywhere.
            if(mContent!=null){
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);
                view.setLayoutParams(layoutParams);
                mContent.addView(view);
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.enter_from_right_to_left);
                view.startAnimation(animation);
            }
        }

        public void removeViewControl(final View view) {
            if(mContent!=null){
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.exit_to_right_from_left);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal waits until the animation ends, so the view stays visible while
                        // it slides out.
                        mContent.removeView(view);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    };

    public abstract void setContentView(View view);

    protected void onCreate(Bundle savedInstanceState) {
        mContent = new FrameLayout(mContext);
        setContentView(mContent);
        // The root follows the same order as ViewControl.startActivity: create, push, then start.
        // Its getIntent returns null.
        TradesViewControl demoViewControl = new TradesViewControl(mContext, viewControlTree, null);
        demoViewControl.onCreate(null);
        viewControlTree.pullViewControl(demoViewControl);
        demoViewControl.onStart();
    }

    public void setContentView(int id) {
        // Inflates with no parent and passes the view to the subclass's setContentView.
        View view = LayoutInflater.from(mContext).inflate(id, null);
        setContentView(view);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return viewControlTree.dispatchKeyEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return viewControlTree.dispatchTouchEvent(ev);
    }
}
