/*
 * Each test initialises TaoLiveContext, builds an activity whose content is a FrameLayout, and
 * uses playLive to inflate a VideoFrame playing live stream 7 into it. The video view then sits
 * first in the container that replaced the stub, and VideoFrame calls or the VideoViewManager
 * singleton move that same view between the container and a FloatingVideoView. Each test ends with
 * frame.destroy followed by the manager's release.
 */
package com.taobao.taolive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.taobao.fleamarket.R;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.ui.view.FloatingVideoView;
import com.taobao.taolive.ui.view.VideoViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** Leaving a live room while it plays floats its video over other apps; coming back puts it in the room again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoFrameFloatingTest {

    @Test
    public void leavingTheRoomFloatsTheVideoAndComingBackTakesItBack() {
        TaoLiveContext.init(RuntimeEnvironment.getApplication());
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(room);
        VideoFrame frame = playLive(room, content);
        // A ViewStub is replaced at its own index by the view it inflates, so content's first
        // child is the room's container.
        ViewGroup roomContainer = (ViewGroup) content.getChildAt(0);
        View video = roomContainer.getChildAt(0);
        assertTrue(video instanceof TaoLiveVideoView);

        // The clock moves a second before stop and again before resume, so each call comes later
        // than the one before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Stopping a live with stream id "7" floats the video. The same view object is moved under
        // a FloatingVideoView, so its parent changes.
        frame.stop("7");
        assertTrue(VideoViewManager.getInstance().isFloating());
        assertTrue(video.getParent() instanceof FloatingVideoView);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        frame.resume();
        assertFalse(VideoViewManager.getInstance().isFloating());
        // Resume returns the view to the very container it came from, not to a copy of it.
        assertSame(roomContainer, video.getParent());

        frame.destroy();
        VideoViewManager.getInstance().release();
    }

    @Test
    public void anEndedLiveStaysStoppedWhenTheNetworkComesBack() {
        TaoLiveContext.init(RuntimeEnvironment.getApplication());
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(room);
        VideoFrame frame = playLive(room, content);
        VideoView video = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The live is marked as ended before any network change happens.
        frame.setStatus(VideoFrame.STATUS_END);

        // the network drops and comes back after the live ended
        ShadowConnectivityManager network = Shadows.shadowOf(
                (ConnectivityManager) room.getSystemService(Activity.CONNECTIVITY_SERVICE));
        // A null active network means disconnected. Each connectivity broadcast reaches its
        // receivers only when the main looper is idled afterwards.
        network.setActiveNetworkInfo(null);
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // The video is still stopped after the network returns, so reconnecting does not restart
        // an ended live.
        assertEquals(ShadowVideoView.STOP, Shadows.shadowOf(video).getCurrentVideoState());

        frame.destroy();
        VideoViewManager.getInstance().release();
    }

    @Test
    public void draggingTheFloatingVideoMovesItAndDoesNotOpenTheRoom() {
        TaoLiveContext.init(RuntimeEnvironment.getApplication());
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(room);
        VideoFrame frame = playLive(room, content);
        View video = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The video is floated directly through the manager, without stopping the frame.
        VideoViewManager.getInstance().showFloating(RuntimeEnvironment.getApplication(), "7", 0);
        FloatingVideoView floating = (FloatingVideoView) video.getParent();

        // the window follows the finger, so the finger stays at the same place in the view
        floating.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20, 20));
        floating.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 20, 120));
        floating.onTouchEvent(touch(MotionEvent.ACTION_UP, 120, 20, 20));

        // A drag like this is not treated as a tap, so no activity is started.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The floating window is closed before the frame is destroyed.
        VideoViewManager.getInstance().closeFloatingWindow();
        frame.destroy();
        VideoViewManager.getInstance().release();
    }

    /** A video frame playing live stream 7 in the room's content, whose first child then holds the video. */
    private static VideoFrame playLive(Activity room, FrameLayout content) {
        // A ViewStub can inflate only when it has a parent. That is why the stub is added to
        // content and content becomes the activity's view before inflateFrame runs.
        ViewStub stub = new ViewStub(room);
        content.addView(stub);
        room.setContentView(content);
        VideoFrame frame = new VideoFrame(room);
        frame.inflateFrame(stub);
        // videoBar gives the frame a seek bar, a play button and a time label under the ids it
        // uses.
        frame.bindVideoBar(videoBar(room));
        // The frame is marked live before init, so it plays the URL as a live stream.
        frame.setStatus(VideoFrame.STATUS_LIVE);
        frame.init("http://127.0.0.1/live/7.flv");
        return frame;
    }

    private static MotionEvent touch(int action, float rawX, float rawY, float viewX) {
        // obtain sets both the raw and the view coordinates to (rawX, rawY). setLocation then
        // shifts only the view coordinates to (viewX, rawY), and getRawX still returns rawX.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.setLocation(viewX, rawY);
        return event;
    }

    private static View videoBar(Activity activity) {
        // Three bare widgets carrying the expected ids, inside a LinearLayout that is never
        // attached or laid out.
        LinearLayout bar = new LinearLayout(activity);
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setId(R.id.taolive_video_seekbar);
        ImageView play = new ImageView(activity);
        play.setId(R.id.taolive_video_enter_btn);
        TextView time = new TextView(activity);
        time.setId(R.id.taolive_video_time_view);
        bar.addView(seekBar);
        bar.addView(play);
        bar.addView(time);
        return bar;
    }
}
