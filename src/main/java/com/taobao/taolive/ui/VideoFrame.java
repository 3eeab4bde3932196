/*
 * Runs the live or replay video layer and its control bar. The layer comes from a stub, holds a
 * video view shared through the VideoViewManager singleton, and turns that manager's player
 * callbacks into a waiting hint, an error view, an external end view and, for replays, a seek bar
 * driven by a 500 ms ticker. A connectivity receiver tracks the connected flag and restarts a
 * stalled stream when the network returns. The fields status, streamUrl, connected, ended and
 * lastPosition are shared by these paths and decide whether each one may restart, float or resume
 * playback. Call inflateFrame, then bindVideoBar, before setStatus, init or any player callback,
 * because those touch the bar widgets and the video view; destroy removes the manager listener and
 * the receiver.
 */
package com.taobao.taolive.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.ui.view.PassEventRelativeLayout;
import com.taobao.taolive.ui.view.VideoViewManager;
import com.taobao.taolive.utils.HandlerProxy;
import com.taobao.taolive.utils.IHandler;
import com.taobao.taolive.utils.TaoLiveLog;
import com.taobao.taolive.utils.ClickGuard;
import com.taobao.taolive.utils.TimeFormatter;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播/回放视频层及其控制栏
 */
public class VideoFrame {

    public static final int STATUS_LIVE = 0;
    public static final int STATUS_END = 1;
    public static final int STATUS_REPLAY = 2;

    private static final String TAG = VideoFrame.class.getSimpleName();

    private Context context;
    private String streamUrl;
    /**
     * Starts as -1, which matches none of the STATUS_ constants, so every isStatus check fails
     * until setStatus is called.
     */
    private int status = -1;

    private FrameLayout container;
    private TaoLiveVideoView videoView;
    private Handler hintHandler = new Handler();
    private Handler progressHandler;
    /**
     * True while the user drags the seek bar, so progress ticks do not overwrite the thumb; it is
     * cleared when the drag ends, even if no seek happens.
     */
    private boolean seeking = false;
    private BroadcastReceiver networkReceiver; 
    /**
     * Starts true, so playback can be attempted before any connectivity broadcast has arrived;
     * only the receiver changes it.
     */
    private boolean connected = true;
    /**
     * Updated on every progress tick. onPrepared seeks back to it when it is above 0, and a replay
     * that completes while connected resets it to -1.
     */
    private int lastPosition = -1;
    /**
     * Set by reset and consumed by the next resume, which passes its negation to closeFloating and
     * then clears it.
     */
    private boolean needResume = false;
    /**
     * Blocks onSurfaceCreated, stop and the network receiver from restarting or floating the
     * player. It is set by onCompletion on a replay and by onEnd, and cleared by onPrepared,
     * onError, onInfo and setStreamUrl.
     */
    private boolean ended = false;
    private PassEventRelativeLayout frontView;

    private IOnVideoContainerShowListener showListener;
    private VideoViewManager.IOnVideoStatusListener statusListener;
    //bar
    private View videoBar;
    private SeekBar seekBar;
    private ImageView playPauseButton;
    private TextView timeView;

    private ViewStub errorStub;
    private View errorView;
    
    //wait hint
    private View statusBar;
    private TextView statusHint;
    
    private IExternOperator operator;

    public VideoFrame(Context context) {
        this.context = context;
        networkReceiver = new NetworkBroadcastReceiver();
    }

    /**
     * A null stub leaves container, videoView and the hint views null and skips registering the
     * listener and the receiver; most later methods then fail on those nulls.
     */
    public void inflateFrame(ViewStub stub) {
        if(stub != null) {

            stub.setLayoutResource(TaoLiveResource.LayoutIds.taolive_frame_video);
            container = (FrameLayout)stub.inflate();
            videoView = VideoViewManager.getInstance().getVideoView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The shared video view goes in at index 0, so it sits beneath the status bar and
            // error views already in the inflated layout.
            container.addView(videoView, 0, params);
            statusBar = container.findViewById(TaoLiveResource.Ids.taolive_video_status_bar);
            statusHint = (TextView)container.findViewById(TaoLiveResource.Ids.taolive_status_hint);
            initListeners();
        }
    }

    public void setShowListener(IOnVideoContainerShowListener l){
        showListener = l;
    }

    public void bindVideoBar(View bar){
         videoBar = bar;
        seekBar = (SeekBar)videoBar.findViewById(TaoLiveResource.Ids.taolive_video_seekbar);
        playPauseButton = (ImageView)videoBar.findViewById(TaoLiveResource.Ids.taolive_video_enter_btn);
        timeView = (TextView)videoBar.findViewById(TaoLiveResource.Ids.taolive_video_time_view);
        
        
        // Progress runs from 0 to 100 and maps linearly onto the duration. For example, with a
        // duration of 600000 and progress 25, the target is 600000 * 25 / 100 = 150000.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                int all = videoView.getDuration();
                int current = videoView.getCurrentPosition();
                int toMisc = all * seekBar.getProgress() / 100;
                TaoLiveLog.debug(TAG, "all:" + all + "," + current + "," + toMisc);
                
                // A target equal to the current position takes the backward branch. Each direction
                // seeks only if the player reports that it can, and otherwise the drag is dropped
                // silently.
                if(toMisc > current){
                    if(videoView.canSeekForward()){
                        TaoLiveLog.debug(TAG, "seekTo:" + toMisc);
                        videoView.seekTo(toMisc);
                    }
                }else {
                    if(videoView.canSeekBackward()){
                        TaoLiveLog.debug(TAG, "seekTo:" + toMisc);
                        videoView.seekTo(toMisc);
                    }
                }
                seeking = false;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only user drags update the time text, previewing the target time; programmatic
            // setProgress calls from the ticker fall through.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    seeking = true;
                    int all = videoView.getDuration();
                    int toMisc = all * progress / 100;
                    timeView.setText(TimeFormatter.format(toMisc));
                }
            }
        });
        
        // Toggles playback and keeps the icon and the ticker in step. It also re-enables the seek
        // bar, which showPlaybackUi and a completed replay leave disabled.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(TaoLiveResource.Drawables.taolive_video_play);
                    stopProgressUpdates();
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(TaoLiveResource.Drawables.taolive_video_pause);
                    startProgressUpdates();
                }

                if (!seekBar.isEnabled())
                    seekBar.setEnabled(true);
            }
        });
    }

    public boolean isStatus(int status) {
        return this.status == status;
    }
    
    private void initListeners(){
        statusListener = new VideoViewManager.IOnVideoStatusListener() {
            public void onSurfaceCreated() {
                TaoLiveLog.debug(TAG, "OnSurfaceCreated");
                // The conditions short-circuit: restartPlayer runs only when not floating and not
                // ended. The hint is shown here only when restartPlayer did not start, because it
                // shows the hint itself when it does, and only in live or replay status.
                if(!VideoViewManager.getInstance().isFloating() && !ended
                        && !restartPlayer(false) && (isStatus(STATUS_LIVE) || isStatus(STATUS_REPLAY))){
                    showWaitingHint(TaoLiveResource.TaoLiveStrings.taolive_live_status_waiting, 0);
                }
                
            }
            
            public void onPrepared() {
                TaoLiveLog.debug(TAG, "onPrepared");
                ended = false;
                // Replay controls stay disabled from showPlaybackUi until this point, so the user
                // cannot seek before a duration is known.
                if (isStatus(STATUS_REPLAY)) {
                    seekBar.setEnabled(true);
                    playPauseButton.setEnabled(true);

                    if (lastPosition > 0) {
                        videoView.seekTo(lastPosition);
                        TaoLiveLog.debug(TAG, "recovry seekTo:" + lastPosition);
                    }

                    startProgressUpdates();
                }
            }

            public boolean onError(IMediaPlayer mp, int what, int extra) {
                TaoLiveLog.debug(TAG, "onError what = " + what + " extra = " + extra);

                // Swaps the waiting hint for the error view and clears ended, so a later surface
                // or network event may restart playback.
                hideWaitingHint();
                showErrorView();
                hideEndView();
                ended = false;
                return false;
            }

            // Any info event first hides the end view and clears ended, and each code besides
            // those below is only logged. The value true is returned for every code.
            public boolean onInfo(IMediaPlayer mp, int what, int arg2) {
                hideEndView();
                ended = false;
                switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_BUFFERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_BUFFERING_END:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    hideWaitingHint();
                    hideErrorView();
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;

                // Code 300 shows the waiting hint after one second. If code 301 arrives within
                // that second, hideWaitingHint cancels the pending post, so brief stalls show no
                // hint.
                case 300:
                    TaoLiveLog.debug(TAG, "MEDIA_OUT_OF_BUFFERING:");
                    showWaitingHint(TaoLiveResource.TaoLiveStrings.taolive_live_status_waiting, 1000);
                    break;

                case 301:
                    TaoLiveLog.debug(TAG, "MEDIA_RESUME_BUFFERING:");
                    hideWaitingHint();
                    hideErrorView();
                    
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    TaoLiveLog.debug(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                }

                return true;
            }

            public void onCompletion(IMediaPlayer mp) {
                TaoLiveLog.debug(TAG, "onCompletion");
                hideErrorView();
                // On a connected completion the bar rewinds to 0 and is disabled, and the time
                // shows the full duration. On a disconnected one the position is kept so that
                // onPrepared can seek back to it later.
                if (isStatus(STATUS_REPLAY) && connected) {
                    lastPosition = -1;

                    stopProgressUpdates();
                    
                    seekBar.setProgress(0);
                    seekBar.setEnabled(false);
                    playPauseButton.setImageResource(TaoLiveResource.Drawables.taolive_video_play);

                    timeView.setText(TimeFormatter.format(videoView.getDuration()));
                    hideWaitingHint();
                }else if (isStatus(STATUS_REPLAY)){
                    lastPosition = videoView.getCurrentPosition();
                    stopProgressUpdates();
                }
                
                // Every replay completion, whatever the network state, shows the end view and
                // releases the player. Setting ended stops onSurfaceCreated, the network receiver
                // and stop() from restarting or floating it.
                if(isStatus(STATUS_REPLAY)){
                    showEndView();
                    ended = true;
                    videoView.stopPlayback();
                    videoView.release(true);
                }
            }

			@Override
			public void onEnd() {
				TaoLiveLog.info(TAG, "onEnd------");
				ended = true;
			}

			@Override
			public void onAnchorLeave() {
				TaoLiveLog.info(TAG, "onAnchorLeave------");
				// Reuses the error view, whose tap handler restarts the player.
				showErrorView();
			}

			@Override
			public void onAnchorBack() {
				TaoLiveLog.info(TAG, "onAnchorBack------");
			}

			@Override
			public void onNetworkChange(boolean connect, boolean mobileNetwork) {
				
			}
        };
        VideoViewManager.getInstance().addStatusListener(statusListener);
        // Listens for the connectivity-change broadcast. destroy unregisters it inside a try,
        // because unregistering a receiver that was never registered throws.
        context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
    
    /**
     * Hands the current streamUrl to the external operator; with no operator set, nothing is
     * shown.
     */
    public void showEndView(){
        if(operator != null){
            operator.showEnd(streamUrl);
        }
    }
    
    public void hideEndView(){
        if(operator != null){
            operator.hideEnd();
        }
    }
    
    public void setExternOperator(IExternOperator o){
        operator = o;
    }
    
    public void showErrorView(){
        // The stub is looked up and inflated only on the first call. After that errorStub stays
        // non-null and errorView is reused, since a ViewStub can be inflated only once.
        if(errorStub == null){
            errorStub = (ViewStub)container.findViewById(TaoLiveResource.Ids.taolive_video_error_stub);
            errorView = errorStub.inflate();
            errorView.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;
                public boolean onTouch(View v, MotionEvent event) {
                    TaoLiveLog.info(TAG,"mErrorView onTouch---");
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            TaoLiveLog.info(TAG,"ACTION_DOWN----");
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            TaoLiveLog.info(TAG,"ACTION_UP----");
                            // Treats the touch as a tap only if the finger moved less than 10
                            // pixels on both axes between down and up, so drags do not restart the
                            // player.
                            if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
                                if(videoView != null){
                                    videoView.release(true);
                                    videoView.start();
                                    showWaitingHint(TaoLiveResource.TaoLiveStrings.taolive_live_status_waiting, 0);
                                }
                            }
                            break;
                    }
                    // Returning true consumes every touch on the error view, including those that
                    // are not taps.
                    return true;
                }
            });
        }
        // The error view is handed to the front view on every call, not just on inflation.
        if(frontView != null){
            frontView.setBackView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }
    
    public void setFrontView(PassEventRelativeLayout view){
        frontView = view;
    }
    
    private void hideErrorView(){
        if(errorView != null){
            errorView.setVisibility(View.GONE);
        }
    }
    
    public void resume(){
        TaoLiveLog.debug(TAG, "resume," + lastPosition);
        // Closes the floating player only when it is floating and the click guard allows it. The
        // negated needResume is passed, and needResume is then cleared whatever the outcome.
        if(VideoViewManager.getInstance().isFloating()  && ClickGuard.isAllowed()){
            VideoViewManager.getInstance().closeFloating(context, !needResume);
        }
        needResume = false;
    }
    
    public void pause(){
        TaoLiveLog.debug(TAG, "pause," + lastPosition);
    }
    
    public void stop(String roomId){
        TaoLiveLog.info("VideoViewManager", "frame stop-------");
        // A visible error view blocks floating, so a broken stream is not moved into a floating
        // window.
        boolean error = (errorView != null && errorView.getVisibility() == View.VISIBLE) ? true : false;
        
        if((isStatus(STATUS_LIVE) || isStatus(STATUS_REPLAY)) 
                && !VideoViewManager.getInstance().isFloating()
                && !ended 
                && !error
                && !VideoViewManager.getInstance().isFloatingClosed() && ClickGuard.isAllowed()){
            // Passes 0 for live and 1 for replay to showFloating, and uses the context from
            // TaoLiveContext rather than this frame's context.
            int mode = isStatus(STATUS_LIVE) ? 0 : 1;
            VideoViewManager.getInstance().showFloating(TaoLiveContext.getInstance().getContext(), roomId, mode);
        }
    }
    
    public void init(String url){
        TaoLiveLog.info(TAG, "init url = " + url);
        // An empty url is ignored, as is the same url while it is already playing. A new url, or
        // the same url while stopped, reloads it, and a replay resets its bar first.
        if(!TextUtils.isEmpty(url) && (!url.equals(streamUrl) || !videoView.isPlaying())){
            if(isStatus(STATUS_REPLAY)){
                showPlaybackUi();
            }
            setStreamUrl(url);
        }
    }
    
    public void replaceUrl(String url){
        // Only in live status and only for a different, non-empty url; the old stream is stopped
        // and released before the new path loads.
        if(isStatus(STATUS_LIVE) && !TextUtils.isEmpty(url) && !url.equals(streamUrl)){
            videoView.stopPlayback();
            videoView.release(true);
            setStreamUrl(url);
        }
    }
    
    /**
     * Unlike setStreamUrl, this ignores connected and ended and shows no waiting hint. It sets
     * streamUrl, so the receiver and restartPlayer use this url afterwards.
     */
    public void directPlay(String url){
        TaoLiveLog.info(TAG, "direct Play url = " + url);
        
        if(url != null){
            streamUrl = url;
            videoView.setVideoPath(streamUrl); 
            videoView.start();
        }
    }
    
    /**
     * Changes only the view's path. streamUrl keeps its old value, which is what restartPlayer,
     * showEndView and the receiver will use.
     */
    public void setVideoPath(String url){
        if(url != null){
            videoView.setVideoPath(url);
        }
    }
    
    /**
     * restartPlayer does nothing while disconnected. In that case the network receiver starts
     * playback once connectivity returns, because streamUrl is set and ended cleared by then.
     */
    public void setStreamUrl(String url){
        // Clearing ended before restartPlayer lets onSurfaceCreated and the receiver start this
        // url later if it cannot start now.
        if(url != null){
            TaoLiveLog.info(TAG, "setStreamUrl url = " + url);
            streamUrl = url;
            ended = false;
            videoView.setVideoPath(streamUrl);
            restartPlayer(false);
        }
    }
    
    /**
     * Clearing streamUrl makes restartPlayer return false and the receiver skip its restart until
     * a new url is set.
     */
    public void reset(){
        needResume = true;
        videoView.stopPlayback();
        videoView.release(true);
        streamUrl = null;
    }
    

    
    public void destroy() {

        // Nulling hintHandler turns later showWaitingHint calls into no-ops. hideWaitingHint still
        // hides statusBar without the handler.
        if (hintHandler != null) {
            hintHandler.removeCallbacksAndMessages(null);
            hintHandler = null;
        }

        stopProgressUpdates();
        
        if(statusListener != null){
            VideoViewManager.getInstance().removeStatusListener(statusListener);
            statusListener = null;
        }
        try {
            context.unregisterReceiver(networkReceiver);   
        } catch (Exception e) {}
    }

    public void setStatus(int status) {
        this.status = status;

        // END stops, releases and hides the video and both overlays, and the receiver will not
        // restart it. REPLAY shows the bar, and LIVE hides it; both need bindVideoBar to have run.
        if (isStatus(STATUS_END)) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.setVisibility(View.GONE);

            hideWaitingHint();
            hideErrorView();
        } else if (isStatus(STATUS_REPLAY)) {
            showPlaybackUi();
            videoView.setVisibility(View.VISIBLE);
        }else if(isStatus(STATUS_LIVE)){
            videoBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Puts the bar in its pre-prepare state: controls disabled and time zeroed. It starts the
     * ticker now, and onPrepared restarts it once the duration is known.
     */
    private void showPlaybackUi(){
        videoBar.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        seekBar.setEnabled(false);
        
        timeView.setText("00:00:00");
        
        playPauseButton.setEnabled(false);
        
        startProgressUpdates();
    }

    private void startProgressUpdates() {
        // Stopping first keeps exactly one ticker alive, since each start builds a new handler.
        stopProgressUpdates();

        progressHandler = new HandlerProxy(new IHandler() {
            public void handleMessage(Message msg) {
                int all = videoView.getDuration();
                int current = videoView.getCurrentPosition();
                lastPosition = current;
                // The checks avoid dividing by zero and a progress above 100. For example, current
                // 90000 of 600000 gives 90000 * 100 / 600000 = 15. lastPosition is recorded before
                // the checks, even during a drag.
                if (all > 0 && current > 0 && !seeking && current <= all) {
                    int process = current * 100 / all;
                    seekBar.setProgress(process);
                    timeView.setText(TimeFormatter.format(current));
                }
                // The first tick runs at once through sendEmptyMessage, and each tick schedules
                // the next one 500 ms later until stopProgressUpdates removes it.
                progressHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
        
        progressHandler.sendEmptyMessage(0);
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    private void showWaitingHint(final int hint, int delay) {
        if (hintHandler != null) {
            // Cancels any pending hint, so only the latest request runs. A delay of 0 still posts,
            // so the hint appears on a later pass of the main loop.
            hintHandler.removeCallbacksAndMessages(null);
            hintHandler.postDelayed(new Runnable() {
                public void run() {
                    statusHint.setText(hint);
                    statusBar.setVisibility(View.VISIBLE);
                    // The show listener fires when the hint actually appears, not when it is
                    // requested.
                    if(showListener != null){
                        showListener.onShow();
                    }
                }
            }, delay);
        }
    }

    public void hideWaitingHint() {
        if (hintHandler != null) {
            hintHandler.removeCallbacksAndMessages(null);
        }

        statusBar.setVisibility(View.GONE);
    }
    
    /**
     * 重新播放
     * @param resume 为 true 时先挂起播放器再启动
     * @return 是否已开始播放
     */
    private boolean restartPlayer(boolean resume) {
        // Returns false without touching the player when there is no url or no connection. Every
        // call shown passes false, so suspend is skipped.
        if (streamUrl != null && connected) {
            if(resume){
                videoView.suspend();
            }
            videoView.start();

            showWaitingHint(TaoLiveResource.TaoLiveStrings.taolive_live_status_waiting, 0);
            return true;
        }
        return false;
    }
    
    public interface IOnVideoContainerShowListener{
        void onShow();
    }
    
    public interface IExternOperator{
        void showEnd(String url);
        void hideEnd();
    }

    public class NetworkBroadcastReceiver extends BroadcastReceiver {    
        public void onReceive(Context context, Intent intent) {
            TaoLiveLog.info(TAG, "onReceive--");
            ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            boolean cnnn = false;
            boolean cmobile = false;
            
            // Without an active connected network, cnnn stays false and the disconnect toast is
            // shown.
            if (netInfo != null  && netInfo.isConnected()){
              cnnn = true;
              String netType = "other";
              if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
                netType = "wifi";
                // connected still holds the previous state here, because it is assigned only at
                // the end of onReceive, so this restarts only on a transition from disconnected to
                // connected.
                if(!connected && streamUrl != null && !ended && !isStatus(STATUS_END)){
                  TaoLiveLog.info(TAG, "onReceive-- start");
                  videoView.suspend();
                  videoView.start();
                  showWaitingHint(TaoLiveResource.TaoLiveStrings.taolive_live_status_waiting, 0);
                }
              }else {
                if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                  netType = "3g";
                  cmobile = true;
                }
                // Any network that is not wifi shows the mobile-network toast, but only the mobile
                // type sets cmobile.
                Toast.makeText(VideoFrame.this.context, VideoFrame.this.context.getString(TaoLiveResource.TaoLiveStrings.taolive_mobile_network_hint), Toast.LENGTH_LONG).show();
                if(!connected && streamUrl != null && !ended && !isStatus(STATUS_END)){
                  TaoLiveLog.info(TAG, "onReceive-- start");
                  videoView.suspend();
                  videoView.start();
                  showWaitingHint(TaoLiveResource.TaoLiveStrings.taolive_live_status_waiting, 0);
                }
              }
              TaoLiveLog.debug(TAG, "connect-" + netType);
            }else {
              TaoLiveLog.debug(TAG, "disconnect:");
              Toast.makeText(VideoFrame.this.context, VideoFrame.this.context.getString(TaoLiveResource.TaoLiveStrings.taolive_status_error_hang), Toast.LENGTH_SHORT).show();
            }
            
            // Updated after the restart checks, and the manager is then told about both the
            // connection and whether it is mobile.
            connected = cnnn;
	        VideoViewManager.getInstance().notifyNetworkChange(cnnn,cmobile);
        }
    } 
}
