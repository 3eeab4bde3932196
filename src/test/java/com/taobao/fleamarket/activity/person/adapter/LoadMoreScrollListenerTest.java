/*
 * Checks that the load-more listener calls loadMore only when a scroll comes to rest with the last
 * item visible, and not again until hideLoading clears the loading state. The anonymous subclass
 * counts calls and calls showLoading itself, so a request counts as in flight. restAt feeds one
 * scroll position and then the idle state.
 */
package com.taobao.fleamarket.activity.person.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A comments list asks for its next page when a scroll rests at the end, one request at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreScrollListenerTest {
    private int asked;
    /**
     * Calling showLoading inside loadMore marks a request as in flight; that is what stops a
     * second rest at the end from asking again.
     */
    private final LoadMoreScrollListener listener = new LoadMoreScrollListener() {
        @Override
        public void loadMore() {
            asked++;
            showLoading();
        }
    };
    private final ListView list = new ListView(RuntimeEnvironment.getApplication());

    private void restAt(int first, int visible, int total) {
        listener.onScroll(list, first, visible, total);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void onePageRequestAtATime() {
        // 0 + 5 visible reaches only item 5 of 20; the next rest, 15 + 5 = 20, reaches the last
        // item and asks once.
        restAt(0, 5, 20);
        assertEquals(0, asked);
        restAt(15, 5, 20);
        assertEquals(1, asked);
        restAt(15, 5, 20);
        assertEquals(1, asked);
        // Once hideLoading has run, the same rest at the end asks again, bringing the count to 2.
        listener.hideLoading();
        restAt(15, 5, 20);
        assertEquals(2, asked);
    }
}
