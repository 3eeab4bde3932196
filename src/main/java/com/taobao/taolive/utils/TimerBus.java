/*
 * Sends a tick once per second to weakly held listeners through a shared singleton. Its
 * CountDownTimer2 starts on an addListener call when it is not running. Each tick adds 1000 ms to
 * startTime and passes the value to every live listener. Cleared references are dropped during the
 * tick, and an empty list cancels the timer until the next addListener. When the countdown ends,
 * onFinish resets startTime to the wall clock and starts the timer again, so ticks go on while
 * listeners remain.
 */
package com.taobao.taolive.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class TimerBus {

    private long startTime;
    private ArrayList<WeakReference<TimerListener>> listeners = new ArrayList<WeakReference<TimerListener>>();

    public interface TimerListener {
        void onTick(long time);
    }

    private static TimerBus instance;

    /**
     * Creates the instance lazily on first call; release() clears it, so the next call builds a
     * fresh bus with a new timer.
     */
    public static TimerBus getInstance() {
        if (instance == null) {
            instance = new TimerBus();
        }
        return instance;
    }

    public void addListener(TimerListener listener) {
        if (listener != null) {
            // The timer is started before the duplicate check, so re-adding a known listener also
            // restarts a cancelled timer.
            if (!countDownTimer.isRunning) {
                startTime = System.currentTimeMillis();
                countDownTimer.start();
            }
            // Matches by reference identity, so adding the same object twice keeps a single entry.
            for (WeakReference<TimerListener> mListener : listeners) {
                TimerListener empt = mListener.get();
                if (empt != null && empt == listener) {
                    return;
                }
            }
            // Held weakly so a listener that is never removed can still be garbage-collected; the
            // tick loop then drops its cleared reference.
            WeakReference<TimerListener> listenerWeakReference = new WeakReference<TimerListener>(listener);
            listeners.add(listenerWeakReference);
        }
    }

    public void removeListener(TimerListener listener) {
        if (listener != null) {
            Iterator<WeakReference<TimerListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<TimerListener> weakreference = iterator.next();
                TimerListener empt = weakreference.get();
                if (empt != null && empt == listener) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * 1000 * 60 * 5 = 300000 ms span with a 1000 ms interval; startTime advances by the interval
     * rather than re-reading the clock on each tick.
     */
    private CountDownTimer2 countDownTimer = new CountDownTimer2(1000 * 60 * 5, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            startTime += 1000;
            if (listeners.isEmpty()) {
                countDownTimer.cancel();
            } else {
                // Iterates a copy, so removing cleared references below, or a listener that adds
                // or removes itself inside onTick, does not disturb the loop.
                listenerIterator = new ArrayList<WeakReference<TimerListener>>(listeners).iterator();
                while (listenerIterator.hasNext()) {
                    WeakReference<TimerListener> reference = listenerIterator.next();
                    currentListener = reference.get();
                    if (currentListener != null) {
                        currentListener.onTick(startTime);
                    } else {
                        listeners.remove(reference);
                    }
                }
                listenerIterator = null;
                currentListener = null;
            }
        }

        @Override
        public void onFinish() {
            startTime = System.currentTimeMillis();
            countDownTimer.start();
        }
    };

    private Iterator<WeakReference<TimerListener>> listenerIterator;
    private TimerListener currentListener;

    /**
     * Cancels and drops the timer, forgets all listeners and clears the singleton so that
     * getInstance starts over.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        listeners.clear();
        instance = null;
    }

}
