/*
 * A layout holding a check-code input box and a send button that counts down after a successful
 * send. A click calls sendSms, which disables the button and hands a ResendCallback to the host's
 * OnSendCallback: onSuccess starts scheduleTimer, and onFail enables the button again. The timer
 * task decrements currentSecond once a second on a Timer thread and posts messages to
 * TimerHandler, which sets the button text and, at zero, restores the resend label and resets the
 * count to 60. The running Timer sits in a static field shared by all instances, and detaching
 * pauses it so that reattaching can restart it.
 */
package com.ali.user.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ali.user.mobile.resource.generated.ResourceIds;
import com.taobao.statistic.TBS;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AUCheckCodeHorizontalView extends RelativeLayout {
    /**
     * Message codes sent from the timer task to TimerHandler: UPDATEMESSAGE carries the remaining
     * seconds in obj, and STOPMESSAGE ends the countdown.
     */
    private static final int UPDATEMESSAGE = 1;
    private static final int STOPMESSAGE = 2;
    /**
     * Static, so a countdown started in any instance cancels one running in another instance.
     */
    private static Timer sScheduleTimer;
    private Button mSendButton;
    private AUInputBox mCheckCodeInputBox;
    private int currentSecond;
    private OnSendCallback mSendCallback;
    private String timeStr;
    private SendResultCallback mResultCallback;
    private boolean showInputBox = true;
    /**
     * mTimer records which Timer this instance started, and mResumeTimer records that a countdown
     * was interrupted by detaching.
     */
    private Timer mTimer;
    private boolean mResumeTimer;

    public AUCheckCodeHorizontalView(Context context) {
        super(context);
    }

    public AUCheckCodeHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ap_checkcode_sender_horizontal_view,this,true);
        final TypedArray typedAttrs = context.obtainStyledAttributes(attrs,
                ResourceIds.StyleableIds.checkcode_sender);

        // Index 0 of the checkcode_sender styleable, defaulting to showing the input box.
        showInputBox = typedAttrs.getBoolean(0, true);
        typedAttrs.recycle();

        resetTime();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mCheckCodeInputBox = (AUInputBox) findViewById(ResourceIds.ViewIds.checkCodeSendInputBox);
        this.mSendButton = (Button) findViewById(ResourceIds.ViewIds.checkCodeSendButton);
        // Countdown template: TimerHandler replaces its $s$ placeholder with the remaining
        // seconds.
        timeStr = getContext().getText(ResourceIds.StringResources.timeAfter)+"";
        mResultCallback = new ResendCallback();
        setInputboxVisiable(showInputBox);

        this.mSendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sendSms()){
                    TBS.e.e("Button_resendMessage");
                }
            }
        });
    }

    /**
     * Returns false and does nothing when no OnSendCallback is set. Otherwise the button stays
     * disabled until ResendCallback reports failure, or success, after which the countdown keeps
     * it disabled.
     */
    public boolean sendSms(){
        if(mSendCallback!=null){
            sendButtonInnerCheckEnable = false;
            updateSendButtonEnableStatus();
            mSendCallback.onSend(mResultCallback);
            return true;
        }
        return false;
    }

    private void setInputboxVisiable(boolean showInputBox) {
        this.mCheckCodeInputBox.setVisibility(showInputBox?View.VISIBLE:View.GONE);
    }

    public void setOnSendCallback(OnSendCallback callback) {
        // A null callback is ignored, so this method cannot clear an existing callback.
        if (null != callback) {
            this.mSendCallback = callback;
        }
    }

    public String getText() {
        return this.mCheckCodeInputBox.getInputedText();
    }

    public AUInputBox getInputBox() {
        return this.mCheckCodeInputBox;
    }

    /**
     * The accessors for currentSecond are synchronized on this view because the timer task
     * decrements it from the Timer thread.
     */
    private synchronized void resetTime() {
        this.currentSecond = 60;
    }

    /**
     * While a countdown runs, the next tick decrements this to -1, which is below 1, so it sends
     * STOPMESSAGE and ends the countdown early.
     */
    public synchronized void currentSecond2Zero() {
        this.currentSecond = 0;
    }

    public synchronized void setCurrentSecond(int currentSecond) {
        this.currentSecond = currentSecond;
    }

    public synchronized int getCurrentSecond() {
        return this.currentSecond;
    }

    public Button getSendCodeButton() {
        return this.mSendButton;
    }

    public void stopTimer() {
        if (null != sScheduleTimer) {
            sScheduleTimer.cancel();
            sScheduleTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a countdown paused by detaching. currentSecond was not reset, so the count
        // continues from where it stopped.
        if (mResumeTimer) {
            mResumeTimer = false;
            scheduleTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the shared timer only if this view started it and it is still the current one.
        if (null != mTimer && mTimer == sScheduleTimer) {
            stopTimer();
            mResumeTimer = true;
        }
        super.onDetachedFromWindow();
    }

    public void scheduleTimer() {
        sendButtonInnerCheckEnable = false;
        updateSendButtonEnableStatus();
        if (null != sScheduleTimer) {
            sScheduleTimer.cancel();
            sScheduleTimer = null;
        }
        final Timer timer = new Timer();
        sScheduleTimer = timer;
        mTimer = timer;
        // With delay 0 the first tick runs at once. From 60 the button shows 59 immediately and
        // then one less each second down to 1, and the tick that reaches 0 sends STOPMESSAGE
        // instead.
        sScheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int second;
                // The decrement takes the same lock as the synchronized accessors called from
                // other threads.
                synchronized (AUCheckCodeHorizontalView.this) {
                    second = --AUCheckCodeHorizontalView.this.currentSecond;
                }
                Message msg = AUCheckCodeHorizontalView.this.mTimerHanlder.obtainMessage();
                if (second >= 1) {
                    msg.what = UPDATEMESSAGE;
                    msg.obj = second;
                } else {
                    msg.what = STOPMESSAGE;
                    // Cancels this task and ends the Timer thread.
                    this.cancel();
                    timer.cancel();
                }
                AUCheckCodeHorizontalView.this.mTimerHanlder.sendMessage(msg);
            }
        }, 0, 1000);

    }

    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATEMESSAGE:
                    int time = (Integer) msg.obj;
                    String curtimeStr;
                    // Values below 10 get two leading spaces, so 9 becomes "  9".
                    if(time<10) {
                        curtimeStr = "  "+time;
                    } else {
                        curtimeStr = time +"";
                    }
                    mSendButton.setText(timeStr.replace("$s$", curtimeStr));
                    break;
                case STOPMESSAGE:
                    // Clearing the internal flag still lets an external checker keep the button
                    // disabled. Clearing mTimer stops a later detach from cancelling another
                    // view's timer.
                    sendButtonInnerCheckEnable = true;
                    updateSendButtonEnableStatus();
                    mSendButton.setText(getContext().getText(ResourceIds.StringResources.resendCheckCode));
                    resetTime();
                    mTimer = null;
                    break;

            }

        }
    }

    private class ResendCallback implements SendResultCallback{

        @Override
        public void onSuccess() {
            scheduleTimer();
        }

        @Override
        public void onFail() {
            sendButtonInnerCheckEnable = true;
            updateSendButtonEnableStatus();
        }

    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds the
     * view, so text updates run there rather than on the Timer thread.
     */
    private Handler mTimerHanlder = new TimerHandler();

    private SendButtonEnableChecker mSendButtonEnableChecker;

    /**
     * False while a send is pending or a countdown is running.
     */
    private boolean sendButtonInnerCheckEnable = true;

    /**
     * Host-supplied condition: when it returns false, the button is disabled whatever the
     * countdown state.
     */
    public static interface SendButtonEnableChecker {
        public boolean checkIsEnabled();
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        this.mCheckCodeInputBox.addTextChangedListener(textWatcher);
    }

    public void setSendButtonEnableChecker(SendButtonEnableChecker listener) {
        this.mSendButtonEnableChecker = listener;
    }

    /**
     * Enables the button only when the checker, if one is set, allows it and the internal flag is
     * true. Call it again whenever the checker's answer may have changed.
     */
    public void updateSendButtonEnableStatus() {
        if (null != mSendButtonEnableChecker && !mSendButtonEnableChecker.checkIsEnabled()) {
            mSendButton.setEnabled(false);
        } else {
            mSendButton.setEnabled(sendButtonInnerCheckEnable);
        }
    }

}
