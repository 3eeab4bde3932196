/*
 * Two-state slider that chooses between "for money", with the indicator at the left end
 * (translation 0), and "not for money", with it at the right end (slide bar width minus indicator
 * width). Label taps, bar taps and indicator drags all go through toProgress, which animates to
 * the nearer end. When finalState is false, that animation's end calls onProgress, which asks the
 * TypeChooseController whether the side is allowed and then confirms it or bounces back with
 * finalState true. Only that second pass reports onTypeChanged. mProgressAnimator holds the one
 * running animation, and updateViewByProgress restyles the view from a 0–100 value.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 交易与不交易类型选择器。
 */
public class TradeTypeChooser extends RelativeLayout {
    /**
     * These fields are filled by XUtil.inject in initView and stay null until the constructor has
     * run it.
     */
    @XView(R.id.text_for_money)
    private TextView mTextForMoney;
    @XView(R.id.text_not_for_money)
    private TextView mTextNotForMoney;
    @XView(R.id.bar)
    private View mBar;
    @XView(R.id.slide_bar)
    private View mSlideBar;
    @XView(R.id.indicator)
    private ImageView mIndicator;

    /**
     * Raw x of the last ACTION_DOWN; a drag moves the indicator by the distance from this point.
     */
    private float mTouchDownX;
    /**
     * Indicator translation at touch down; ACTION_MOVE adds the finger's delta to it.
     */
    private float mOriginalIndicatorX;

    /**
     * The running animation, or null; it is cleared before cancel and at the end, so end listeners
     * can recognise a stale animator.
     */
    private ValueAnimator mProgressAnimator;

    /**
     * Optional; every use checks for null, and with no controller both sides count as choosable.
     */
    private TypeChooseController mTypeChooseController;

    public TradeTypeChooser(Context context) {
        this(context, null);
    }

    public TradeTypeChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeTypeChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setTypeChooseController(TypeChooseController listener) {
        mTypeChooseController = listener;
    }

    /**
     * Progress 0 of 100 animates to the left end; finalState false lets onProgress apply the
     * controller's veto afterwards.
     */
    public void switchToForMoney() {
        toProgress(0, 100, false);
    }

    public void switchToNotForMoney() {
        toProgress(100, 100, false);
    }

    /**
     * Jumps to the end state without animation and without asking the controller, 200 ms later on
     * the view's message queue.
     */
    public void setToForMoney() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                updateViewByProgress(progress);
                // At the left end the progress value and the pixel translation are both 0.
                mIndicator.setTranslationX(progress);

                if (mTypeChooseController != null) {
                    mTypeChooseController.onTypeChanged(true);
                }
            }
        }, 200);
    }

    public void setToNotForMoney() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Right-end translation in pixels, read when the runnable runs; e.g. a 300 px bar
                // and a 100 px indicator give 200.
                int progress = mSlideBar.getWidth() - mIndicator.getWidth();
                // Passes 100 rather than the pixel value because updateViewByProgress expects a
                // 0–100 scale.
                updateViewByProgress(100);
                mIndicator.setTranslationX(progress);

                if (mTypeChooseController != null) {
                    mTypeChooseController.onTypeChanged(false);
                }
            }
        }, 200);
    }

    private void initView(Context context) {
        // Inflates into this layout; the injected fields used just below depend on it.
        LayoutInflater.from(context).inflate(R.layout.post_trade_type_chooser, this);
        XUtil.inject(this, this);

        // Label taps take the same path as drags, so the controller can still refuse the side.
        mTextForMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToForMoney();
            }
        });
        mTextNotForMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNotForMoney();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it consumes nothing; when enabled, every action
        // returns true so that MOVE and UP keep arriving.
        boolean handle = false;

        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Shifts the touch into the slide bar's space so it can be compared with the
                    // indicator's own position and size.
                    float x = event.getX() - mSlideBar.getX();
                    float y = event.getY() - mSlideBar.getY();
                    if (x > mIndicator.getX() &&
                            x < (mIndicator.getX() + mIndicator.getWidth()) &&
                            y > mIndicator.getY() &&
                            y < (mIndicator.getY() + mIndicator.getHeight())) {
                        // Grabbing the indicator stops any animation so the drag starts from where
                        // it is now; the pressed flag marks a drag for MOVE, UP and CANCEL.
                        cancelProgressAnimator();
                        mIndicator.setPressed(true);
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        mIndicator.setPressed(false);
                    }

                    // Recorded even on a miss, but MOVE reads these values only while the
                    // indicator is pressed.
                    mTouchDownX = event.getX();
                    mOriginalIndicatorX = mIndicator.getTranslationX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIndicator.isPressed()) {
                        mIndicator.setPressed(false);
                        // Snaps a drag to the nearer end; e.g. a 300 px bar and a 100 px indicator
                        // give max 200, and x 90 < 100 goes left.
                        onProgress((int) mIndicator.getX(), mSlideBar.getWidth() - mIndicator.getWidth());
                    } else {
                        // A tap on the bar is measured against the full bar width; e.g. upX 200 of
                        // 300 is at least 150, so it heads right and the controller is asked after
                        // the animation.
                        float upX = event.getX() - mSlideBar.getX();
                        float upY = event.getY() - mSlideBar.getY();
                        if (upX > 0 && upX < mSlideBar.getWidth() && upY > 0 && upY < mSlideBar.getHeight()) {
                            toProgress((int) upX, mSlideBar.getWidth(), false);
                        }
                    }
                    // Hands touch interception back to the parent, which ACTION_DOWN blocked when
                    // the indicator was grabbed.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mIndicator.isPressed()) {
                        mIndicator.setPressed(false);
                        onProgress((int) mIndicator.getX(), mSlideBar.getWidth() - mIndicator.getWidth());
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIndicator.isPressed()) {
                        float moveX = event.getX();

                        float deltaMoveX = moveX - mTouchDownX;
                        // The new position is the start translation plus the drag distance,
                        // clamped to [0, maxX].
                        float desX = mOriginalIndicatorX + deltaMoveX;

                        int maxX = mSlideBar.getWidth() - mIndicator.getWidth();
                        if (desX < 0) {
                            desX = 0;
                        }
                        if (desX > maxX) {
                            desX = maxX;
                        }

                        mIndicator.setTranslationX(desX);
                        // Converts pixels to 0–100; e.g. desX 50 of maxX 200 gives 25, the
                        // left-side "off" thumb.
                        updateViewByProgress((int) (desX * 100 / maxX));
                    }
                    break;
                default:
                    break;
            }

            handle = true;
        }

        return handle;
    }

    /**
     * @param progress 当前的进度，默认处理逻辑
     * @param max      最大进度
     */
    private void onProgress(final int progress, final int max) {
        // The side is chosen by halves. If that side is refused, the indicator animates to the
        // opposite end with finalState true and onTypeCanNotBeChoose gets the refused side. That
        // animation's end then reports onTypeChanged for the opposite side.
        if (progress < max / 2) {
            if (mTypeChooseController == null || mTypeChooseController.isTypeForMoneyCanBeChosen()) {
                toProgress(0, 100, true);
            } else {
                toProgress(100, 100, true);
                if (mTypeChooseController != null) {
                    mTypeChooseController.onTypeCanNotBeChoose(true);
                }
            }
        } else {
            if (mTypeChooseController == null || mTypeChooseController.isTypeNotForMoneyCanBeChosen()) {
                toProgress(100, 100, true);
            } else {
                toProgress(0, 100, true);
                if (mTypeChooseController != null) {
                    mTypeChooseController.onTypeCanNotBeChoose(false);
                }
            }
        }
    }

    /**
     * @param progress   进度
     * @param max        最大值
     * @param finalState true时动画结束后通知类型变化，否则交给onProgress再判断
     */
    private void toProgress(int progress, final int max, final boolean finalState) {
        // Only the direction comes from progress, and the animation always runs from the current
        // translation to an end; with max 100, integer max/2 is 50, so 50 goes right.
        cancelProgressAnimator();
        if (progress < max / 2) {
            ValueAnimator progressAnimator = ValueAnimator.ofFloat(mIndicator.getTranslationX(), 0);
            mProgressAnimator = progressAnimator;
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // Maps the animated pixel value to 0–100; e.g. 150 of 200 gives 75.
                    updateViewByProgress((int) (100 * progress / (mSlideBar.getWidth() - mIndicator.getWidth())));
                    mIndicator.setTranslationX(progress);
                }
            });
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator.cancel also triggers onAnimationEnd. A cancelled or replaced
                    // animator no longer equals mProgressAnimator, so it returns without
                    // reporting.
                    if (animation != mProgressAnimator) {
                        return;
                    }
                    mProgressAnimator = null;
                    // The first pass hands over to onProgress, and a confirmed left choice then
                    // runs a 0-to-0 animation for 200 ms before onTypeChanged(true).
                    if (!finalState) {
                        onProgress(0, 100);
                    } else {
                        if (mTypeChooseController != null) {
                            mTypeChooseController.onTypeChanged(true);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.setDuration(200);
            progressAnimator.start();
        } else {
            // Mirror of the left branch, animating to the right end and reporting "not for money".
            ValueAnimator progressAnimator = ValueAnimator.ofFloat(mIndicator.getTranslationX(), mSlideBar.getWidth() - mIndicator.getWidth());
            mProgressAnimator = progressAnimator;
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    updateViewByProgress((int) (100 * progress / (mSlideBar.getWidth() - mIndicator.getWidth())));
                    mIndicator.setTranslationX(progress);
                }
            });
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation != mProgressAnimator) {
                        return;
                    }
                    mProgressAnimator = null;
                    if (!finalState) {
                        onProgress(100, 100);
                    } else {
                        if (mTypeChooseController != null) {
                            mTypeChooseController.onTypeChanged(false);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.setDuration(200);
            progressAnimator.start();
        }
    }

    /**
     * The field is nulled before cancel so that the end listener, which cancel triggers, sees a
     * stale animator and returns.
     */
    private void cancelProgressAnimator() {
        if (mProgressAnimator != null) {
            ValueAnimator animator = mProgressAnimator;
            mProgressAnimator = null;
            animator.cancel();
        }
    }

    /**
     * @param progress 根据当前的进度更新界面
     */
    private void updateViewByProgress(int progress) {
        // "On" thumbs show only at exactly 0 or 100 (or more), "off" thumbs in between, and the
        // label colours swap at 50.
        if (progress == 0) {
            mIndicator.setImageResource(R.drawable.post_thumb_for_money_on);
            mTextForMoney.setTextColor(getResources().getColor(R.color.red));
            mTextNotForMoney.setTextColor(getResources().getColor(R.color.idle_text_dark));
        } else if (progress < 50) {
            mIndicator.setImageResource(R.drawable.post_thumb_for_money_off);
            mTextForMoney.setTextColor(getResources().getColor(R.color.red));
            mTextNotForMoney.setTextColor(getResources().getColor(R.color.idle_text_dark));
        } else if (progress >= 50 && progress < 100) {
            mIndicator.setImageResource(R.drawable.post_thumb_not_for_money_off);
            mTextForMoney.setTextColor(getResources().getColor(R.color.idle_text_dark));
            mTextNotForMoney.setTextColor(getResources().getColor(R.color.red));
        } else {
            mIndicator.setImageResource(R.drawable.post_thumb_not_for_money_on);
            mTextForMoney.setTextColor(getResources().getColor(R.color.idle_text_dark));
            mTextNotForMoney.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * The chooser checks can-be-chosen only when a drag or tap settles in onProgress; the setTo
     * methods never ask.
     */
    public interface TypeChooseController {
        boolean isTypeForMoneyCanBeChosen();

        boolean isTypeNotForMoneyCanBeChosen();

        /**
         * 处理选择之后的逻辑，由调用者自己修改内部的状态变量，如果没有明确指定是否交易，那么这里可能是空逻辑处理。
         *
         * @param forMoney
         */
        void onTypeChanged(boolean forMoney);

        /**
         * 在isTypeForMoneyCanBeChosen或者isTypeNotForMoneyCanBeChosen中指定了不可选择的情况下，选择了不可交易的情况下
         * 做的处理
         *
         * @param forMoney
         */
        void onTypeCanNotBeChoose(boolean forMoney);
    }
}
