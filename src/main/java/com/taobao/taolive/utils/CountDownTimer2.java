package com.taobao.taolive.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count-down timer on the main looper that can be cancelled and started again, and tells
 * whether it runs. When the time is up it calls {@link #onFinish()}, which by default calls
 * {@link #onFinish2()}.
 */
public abstract class CountDownTimer2 {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    /** Whether the timer runs; read by its owners. */
    public boolean isRunning;
    /** Whether ticks go on; a subclass may clear it to stop them. */
    protected boolean running;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        isRunning = false;
        running = false;
        mHandler.removeMessages(MSG);
    }

    public final synchronized CountDownTimer2 start() {
        mHandler.removeMessages(MSG);
        if (mMillisInFuture <= 0) {
            isRunning = false;
            running = false;
            onFinish();
            return this;
        }
        isRunning = true;
        running = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public void onFinish() {
        onFinish2();
    }

    public void onFinish2() {
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                if (!running) {
                    isRunning = false;
                    return;
                }
                long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    isRunning = false;
                    running = false;
                    onFinish();
                } else if (left < mCountdownInterval) {
                    sendMessageDelayed(obtainMessage(MSG), left);
                } else {
                    long start = SystemClock.elapsedRealtime();
                    onTick(left);
                    long delay = start + mCountdownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                    if (running) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };
}
