/*
 * Drives a pull-to-refresh container holding a list with synthetic touch events and checks its
 * refresh lifecycle. A long downward drag followed by a release starts exactly one refresh.
 * onRefreshComplete then ends the refresh and tells its listener after the indicator's animation,
 * or at once when no refresh is running. Each test builds a fresh activity and view.
 */
package com.taobao.fleamarket.ui.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshViewTest {

    /**
     * Counts of onRefreshStarted and onRefreshComplete calls; JUnit makes a new instance per test
     * method, so each test starts at zero.
     */
    private final int[] refreshes = new int[1];
    private final int[] completes = new int[1];

    private PullToRefreshView pullToRefreshView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is the child the container pulls; setting the view as content attaches it to a
        // window before touches arrive.
        PullToRefreshView view = new PullToRefreshView(activity);
        view.addView(new ListView(activity));
        activity.setContentView(view);
        view.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                refreshes[0]++;
            }
        });
        return view;
    }

    private static void touch(PullToRefreshView view, int action, float y) {
        // Each event uses the current time as both its down time and event time; x stays at 50 so
        // only y varies.
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(ev);
        // The event came from the pool via obtain, so it is returned after dispatch.
        ev.recycle();
    }

    @Test
    public void pullingDownAndLettingGoStartsTheRefreshUntilItCompletes() {
        PullToRefreshView view = pullToRefreshView();
        touch(view, MotionEvent.ACTION_DOWN, 10);
        // From y=10 to 60 and then to 400 is a 390 pixel drag, which the test expects to pass the
        // point that triggers a refresh.
        touch(view, MotionEvent.ACTION_MOVE, 60);
        touch(view, MotionEvent.ACTION_MOVE, 400);
        touch(view, MotionEvent.ACTION_UP, 400);
        // A second of main-looper time lets posted callbacks and animations run before the state
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, refreshes[0]);
        assertTrue(view.isRefreshing());

        view.onRefreshComplete(new OnRefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
                completes[0]++;
            }
        });
        // the indicator's fish animation ends the refresh, then the listener is told
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(view.isRefreshing());
        assertEquals(1, completes[0]);
    }

    @Test
    public void completingWithoutARunningRefreshTellsTheListenerAtOnce() {
        PullToRefreshView view = pullToRefreshView();
        // With no refresh running, the listener is expected to be called synchronously, with no
        // looper idling.
        view.onRefreshComplete(new OnRefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
                completes[0]++;
            }
        });
        assertEquals(1, completes[0]);
        assertEquals(0, refreshes[0]);
    }
}
