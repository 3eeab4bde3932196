/*
 * Shows an auction card with a live countdown to the bean's target time. setData stores the bean
 * and fills the views at once. fillView sets the texts and image, starts the countdown through
 * setTargetTime, styles the texts and records one exposure event per bean. The countdown is a
 * CountDownTimer that ticks every second and calls refreshTime, which recomputes hours, minutes
 * and seconds from the target time minus the Sync clock and animates digits that changed. The
 * timer is cancelled on detach and recreated on attach when none is running.
 */
package com.taobao.fleamarket.card.view.card1010;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.FMAnimationUtils;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.TBS;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Properties;

@XContentView(R.layout.card_1010_main)
public class CardView1010 extends IViewGroup<CardBean1010> {

    public CardView1010(Context context) {
        super(context);
    }

    public CardView1010(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1010(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @XView(R.id.img_item)
    private FishNetworkImageView img_item;

    @XView(R.id.auction_state)
    private FishTextView state;

    @XView(R.id.auction_end_time_h)
    private FishTextView hourText;

    @XView(R.id.auction_end_time_m)
    private FishTextView minuteText;

    @XView(R.id.auction_end_time_s)
    private FishTextView secondText;

    @XView(R.id.auction_end_f0)
    private FishTextView fractionTensText;

    @XView(R.id.auction_end_f1)
    private FishTextView fractionOnesText;

    @XView(R.id.tvFrom)
    private FishTextView tvFrom;

    @XView(R.id.title2)
    private FishTextView title2;

    private CardBean1010 data;

    /**
     * At most one timer is live at a time. setTargetTime cancels the old one before creating
     * another, and both onFinish and onDetachedFromWindow set this to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Captured the first time the auction shows as ended, and put back once a later target lies in
     * the future. While it is null, that restore step is skipped.
     */
    private ColorStateList stateDefaultColor;

    /**
     * These hold the last values refreshTime displayed. They start null, so the first refresh sets
     * the digits without animation.
     */
    private Integer hour = null;
    private Integer minute = null;
    private Integer second = null;

    /**
     * Pads to at least two digits: 5 becomes "05", while 123 stays "123".
     */
    private DecimalFormat df = new DecimalFormat("00");

    @Override
    public void setData(CardBean1010 o) {
        this.data = o;
        // Unlike the other cards, filling happens right away in setData, so fillView runs again
        // whenever the bean changes.
        fillView();
    }

    @Override
    public void fillView() {
        // A null hourText means the views are not bound yet. setTargetTime and its helpers use
        // hourText without checking it.
        if (data == null || hourText == null) {
            return;
        }
        if (state != null) {
            state.setText(data.timePrefix);
        }
        if (title2 != null) {
            title2.setText(data.subTitle);
        }
        if (img_item != null) {
            img_item.setImageUrl(data.picUrl, ImageSize.JPG_DIP_150, new ImageViewLoaderListener() {
                @Override
                public void onLoadingStart(FishNetworkImageView view) {

                }

                @Override
                public void onLoadingComplete(FishNetworkImageView view, int width, int height) {
                    TextViewUtil.resizeImageView(view, width, height);
                }

                @Override
                public void onLoadingFailed(FishNetworkImageView view, Throwable error) {
                }
            });
        }
        if (tvFrom != null) {
            tvFrom.setText(data.orgName);
        }
        Long targetTime = data.targetTime;
        // A null targetTime hides the countdown digits instead of starting a timer.
        setTargetTime(targetTime);
        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
        TextViewUtil.styleTextViews(state,hourText, minuteText, secondText, fractionTensText, fractionOnesText);

        //卡片曝光统计
        if (!data.hasAppeared) {
            String page = "Page_xyHome_Appear-CardShown";
            Properties property = new Properties();
            if (data.trackParams != null)
                property.putAll(data.trackParams);
            TBS.c.a(page, property);
            data.hasAppeared = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels and clears the timer, so reattaching starts a fresh one. The null
        // check keeps a second timer from starting.
        if (data != null && hourText != null && countDownTimer == null) {
            setTargetTime(data.targetTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Accepts a Long, or any object whose string form parses as a long. A failed parse leaves
     * target null, which keeps the digits visible but reset to 00.
     */
    public void setTargetTime(Object time) {
        if (time == null) {
            isShowTargetTime(false);
        } else {
            isShowTargetTime(true);
            Long target = null;
            if (time instanceof Long) {
                target = (Long) time;
            } else {
                try {
                    target = Long.parseLong(String.valueOf(time));
                } catch (Throwable throwable) {
                }
            }
            if (target == null) {
                resetTargetTime();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The difference uses the Sync clock rather than the device clock. CountDownTimer
                // takes it as milliseconds, so targetTime must be in the same unit as Sync's date.
                Long duration = target - Sync.getInstance().getDate();
                if (duration <= 0) {
                    // The default color is saved before the gray ended state is applied, so a
                    // later future target can restore it.
                    if (stateDefaultColor == null) {
                        stateDefaultColor = state.getTextColors();
                    }
                    state.setText("已结束");
                    state.setTextColor(Color.GRAY);
                    resetTargetTime();
                } else {
                    if (stateDefaultColor != null) {
                        state.setTextColor(stateDefaultColor);
                    }
                    // The timer ticks every 1000 ms. Each tick recomputes from the clock rather
                    // than from millisUntilFinished, so the shown time does not drift.
                    countDownTimer = new CountDownTimer(
                            duration,
                            1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            refreshTime();
                        }

                        @Override
                        public void onFinish() {
                            // On finish, the digits are zeroed and the timer is dropped. The state
                            // text is not changed here.
                            try {
                                resetTargetTime();
                                countDownTimer.cancel();
                                countDownTimer = null;
                            } catch (Throwable throwable) { }
                        }
                    };
                    countDownTimer.start();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (data != null) {
            NavigationHelper.open(getContext(), data.linkUrl);
            // The click adds typeid 1010 to the bean's own tracking map, creating the map first if
            // needed.
            if (data.trackParams == null)
                data.trackParams = new HashMap<>();
            data.trackParams.put("typeid" ,"1010" );
            String trackCtrlName = data.trackCtrlName;
            // Strips a leading "Button-": "Button-Auction" becomes "Auction", while other names or
            // null pass through unchanged.
            String spm = trackCtrlName != null && trackCtrlName.startsWith("Button-")
                    ? trackCtrlName.substring("Button-".length()) : trackCtrlName;
            ArchiveTracker.trackClick(getContext(), spm, ArchiveTracker.toArgs(data.trackParams));
        }
    }

    /**
     * 显示或隐藏倒计时控件
     */
    private void isShowTargetTime(boolean isGet) {
        hourText.setVisibility(isGet ? View.VISIBLE : View.GONE);
        minuteText.setVisibility(isGet ? View.VISIBLE : View.GONE);
        secondText.setVisibility(isGet ? View.VISIBLE : View.GONE);
        // The two fraction views are shown or hidden here but never get text in this class.
        fractionTensText.setVisibility(isGet ? View.VISIBLE : View.GONE);
        fractionOnesText.setVisibility(isGet ? View.VISIBLE : View.GONE);
    }

    private void refreshTime() {
        try {
            long millis = data.targetTime - Sync.getInstance().getDate();
            // Negative values are clamped to zero, so a passed target shows 00:00:00.
            if (millis < 0) {
                millis = 0;
            }
            // Integer division splits the time. For example, 3,725,000 ms gives h=1, then 125,000
            // ms leaves m=2, then 5,000 ms gives s=5, shown as 01:02:05. Hours are not wrapped at
            // 24, so 30 hours shows "30".
            int h = (int) Math.floor(millis / (3600 * 1000));
            millis %= 3600 * 1000;
            int m = (int) Math.floor(millis / (60 * 1000));
            millis %= 60 * 1000;
            int s = (int) Math.floor(millis / (1000));
            // A digit animates only when it differs from the previous displayed value.
            if (hour != null && hour != h) {
                FMAnimationUtils.animate(hourText, 0.7, 1.0);
            }
            hourText.setText(df.format(h));
            if (minute != null && minute != m) {
                FMAnimationUtils.animate(minuteText, 0.7, 1.0);
            }
            minuteText.setText(df.format(m));
            if (second != null && s != second) {
                FMAnimationUtils.animate(secondText, 0.7, 1.0);
            }
            secondText.setText(df.format(s));

            hour = h;
            minute = m;
            second = s;
        } catch (Throwable throwable) {
            // Any failure, such as a missing bean or target, shows zeros instead of throwing out
            // of the timer tick.
            resetTargetTime();
        }
    }

    /**
     * 重置刷新时间
     */
    private void resetTargetTime() {
        // Only the hour view is checked, so the other two are assumed to be bound with it.
        if (hourText != null) {
            hourText.setText("00");
            minuteText.setText("00");
            secondText.setText("00");
        }
    }
}
