/*
 * Shows a list of notice strings as fixed-height rows inside a ScrollView and, when there are more
 * than two, flips them upward one row at a time like a marquee. setData copies the strings and
 * calls init, which rebuilds the rows, sizes the view and, for more than two rows, creates a
 * runnable. startFlip posts that runnable after 1200 ms. The runnable runs a 10-second
 * CountDownTimer whose ticks each move the rows up by one row height, and when the timer finishes
 * it posts the runnable again. The cycle repeats until stopFlip removes the runnable and cancels
 * the timer, and window visibility and detaching call start and stop.
 */
package com.taobao.fleamarket.ponds.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 鱼塘公告跑马灯交互ScrollView
 */
public class FlipScrollView extends ScrollView {

    private final String TAG = "FlipScrollView";

    private LinearLayout llContentNotice;
    /**
     * Rest Y of the row container, recorded on the first tick; NaN means it has not been recorded
     * yet.
     */
    private float originalY = Float.NaN;
    ArrayList<String> dataList = new ArrayList<String>();
    private Handler handler;

    public FlipScrollView(Context context) {
        this(context, null);
    }

    /**
     * Has no effect on the rows until setData has run init, since the handler is created there.
     */
    public void startFlip() {
        isInFlippingStatus = true;
        if (handler != null) {
            handler.postDelayed(this.llContentAnimatorRunnable, 1200);
        }
    }

    /**
     * Removes any pending delayed start and cancels the running timer; the rows stay at whatever Y
     * they had reached.
     */
    public void stopFlip() {
        isInFlippingStatus = false;
        if (handler != null) {
            handler.removeCallbacks(this.llContentAnimatorRunnable);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlip();
        Log.d(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
    }

    public FlipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty list is ignored and the previous rows stay; otherwise the entries are
     * copied, so later changes to the caller's list do not reach the rows.
     */
    public void setData(ArrayList<String> data) {
        if (data != null && data.size() > 0) {
            dataList.clear();
            dataList.addAll(data);
            init();
        }
    }


    private void init() {
        if (handler == null) {
            handler = new Handler();
        }
        final Drawable drawable = getContext().getResources().getDrawable(R.drawable.subject_icon);
        llContentNotice = new LinearLayout(getContext());
        llContentNotice.setOrientation(LinearLayout.VERTICAL);
        llContentNotice.setTag("llContent");
        // Each call replaces the whole content, since a ScrollView holds a single child.
        removeAllViews();
        addView(llContentNotice);
        final int textViewHeight = DisplayUtil.dip2px(getContext(), 24f);
        int leftPadding = DisplayUtil.dip2px(getContext(), 12f);
        int size = dataList.size();
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) getContext();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, textViewHeight);
            TextView tv = new TextView(getContext());
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                    null);
            tv.setCompoundDrawablePadding(DisplayUtil.dip2px(activity, 8f));
            tv.setPadding(leftPadding, 0, leftPadding, 0);
            tv.setTextSize(12.0F);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setHeight(textViewHeight);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText(dataList.get(i));
            llContentNotice.addView(tv, layoutParams);
        }

        // Any pending post of the previous runnable is removed before the new rows take effect.
        if (llContentAnimatorRunnable != null) {
            handler.removeCallbacks(llContentAnimatorRunnable);
            if (dataList.size() <= 2) {
                // Two or fewer rows don't flip, so the old timer and runnable go too.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                llContentAnimatorRunnable = null;
            }
        }
        // One row gets a 44 dp view, otherwise 68 dp, which fits two 24 dp rows and part of a
        // third; this needs layout params to be set already, as after inflation into a parent.
        if (dataList.size() == 1) {
            getLayoutParams().height = DisplayUtil.dip2px(activity, 44F);
        } else {
            getLayoutParams().height = DisplayUtil.dip2px(activity, 68F);
            if (dataList.size() > 2) {
                llContentAnimatorRunnable = new Runnable() {
                    private int maxScrollDistance;

                    public void run() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Ticks come every 2000 ms for 10000 ms, the first one at start, so each
                        // cycle flips about five times before onFinish begins a new one.
                        countDownTimer = new CountDownTimer(10000, 2000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The rest position is taken on the first tick, after layout. A
                                // value of NaN counts as not yet taken.
                                if (Float.isNaN(originalY)) {
                                    originalY = llContentNotice.getY();
                                }
                                float y = llContentNotice.getY();
                                if (dataList.size() > 2) {
                                    float scrolledY = originalY - y;
                                    if (maxScrollDistance == 0) {
                                        // With five rows this is three row heights. After three
                                        // flips scrolledY equals it, so the container is set to
                                        // one row below rest and the following animation brings it
                                        // back to rest, showing the first row again.
                                        maxScrollDistance = textViewHeight * (dataList.size() - 2);
                                    }
                                    float overScrolledDistance = scrolledY - maxScrollDistance;
                                    Log.d(TAG, "overScrolledDistance =" + overScrolledDistance + ",scrolledY=" + scrolledY);
                                    if (overScrolledDistance >= 0 && scrolledY > 0) {

                                        Log.e(TAG, "overScrolledDistance=" + overScrolledDistance);
                                        llContentNotice.setY(originalY + textViewHeight);
                                    }
                                }

                                // The animation starts from the current Y, which may be the reset
                                // one, and lasts 800 ms, well inside the 2000 ms gap between
                                // ticks.
                                ObjectAnimator oa = ObjectAnimator.ofFloat(llContentNotice, "y",
                                        llContentNotice.getY(), llContentNotice.getY() - textViewHeight);
                                AnimatorSet set2=new AnimatorSet();
                                set2.setInterpolator(new AccelerateInterpolator());
                                set2.setDuration(800).play(oa);
                                set2.start();
                            }

                            @Override
                            public void onFinish() {
                                isInFlippingStatus = false;
                                if (handler != null) {
                                    handler.post(llContentAnimatorRunnable);
                                }
                            }
                        };
                        countDownTimer.start();
                    }

                };
            }
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean isVisiable = visibility == VISIBLE;
        Log.d(TAG, "" + isVisiable);
        // Being visible while not flipping starts a cycle; every other case, including visible
        // while already flipping, stops it.
        if (isVisiable && !isInFlippingStatus) {
            Log.d(TAG, "start flip from onWindowVisibilityChanged");
            startFlip();
        } else {
            stopFlip();
        }
    }

    /**
     * The listener also goes on the current row container, but init creates a new container each
     * time, so a container built later does not carry it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (llContentNotice != null) {
            llContentNotice.setOnClickListener(l);
        }
        super.setOnClickListener(l);
    }

    private CountDownTimer countDownTimer;

    private Runnable llContentAnimatorRunnable;

    private boolean isInFlippingStatus;

    /**
     * Returning false ignores touches, so the rows cannot be scrolled by hand; only the timer
     * moves them.
     */
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return false;
    }

    /**
     * Cancels and drops the timer but leaves any posted runnable, which builds a new timer when it
     * runs.
     */
    public void destory() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
