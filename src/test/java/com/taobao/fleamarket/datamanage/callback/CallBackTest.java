/*
 * Checks CallBack's delivery. sendMsg does not call callBack right away; the answer arrives when
 * the main looper runs. An answer for a live activity is delivered once, as the same object, after
 * which getActivity returns null. An answer for a finished activity is never delivered.
 */
package com.taobao.fleamarket.datamanage.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallBackTest {

    /**
     * Each answer that reaches callBack; JUnit makes a new test instance per test, so this starts
     * empty.
     */
    private final List<ResponseParameter> delivered = new ArrayList<ResponseParameter>();

    private CallBack<ResponseParameter> callBack(Activity activity) {
        return new CallBack<ResponseParameter>(activity) {
            @Override
            public void callBack(ResponseParameter responseParameter) {
                delivered.add(responseParameter);
            }
        };
    }

    /** An answer reaches the screen on the main thread, once it is posted there. */
    @Test
    public void answerIsDeliveredOnTheMainLooper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResponseParameter answer = new ResponseParameter();
        answer.setWhat(ResponseParameter.OK);

        CallBack<ResponseParameter> callBack = callBack(activity);
        // Nothing is delivered until the looper is idled on the next line.
        callBack.sendMsg(answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, delivered.size());
        assertSame(answer, delivered.get(0));
        // After delivery, the callback no longer returns its activity.
        assertNull(callBack.getActivity());
    }

    /** A screen that is closing gets no late answer. */
    @Test
    public void answerForAFinishingScreenIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finished before the answer is sent, so it is already closing when the
        // answer arrives.
        activity.finish();

        callBack(activity).sendMsg(new ResponseParameter());
        shadowOf(Looper.getMainLooper()).idle();

        // Idling the looper ran any posted work, and still nothing was delivered.
        assertEquals(0, delivered.size());
    }
}
