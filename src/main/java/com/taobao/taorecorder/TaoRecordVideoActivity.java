/*
 * Runs a full-screen camera screen that records video as a series of short segment files, merges
 * them and hands the merged file to a playback screen. Intent extras pick the quality and a
 * maximum length, and the length decides how the record button reacts to taps and holds. Each time
 * the screen resumes, onResume opens the camera and registers the surface callback. Preview
 * starts, and the single reused recorder is prepared, only once both the camera and the surface
 * exist; onPause and surface destruction release the camera again. While recording,
 * progressRunnable polls every 25 ms on the main-thread handler to update ClipManager, the time
 * text and the auto-stop. An OK result from the playback screen is passed back to the caller, and
 * otherwise onDestroy sends an error broadcast.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.media.MediaEncoderMgr;
import com.taobao.taorecorder.recorder.MediaRecorderWrapper;
import com.taobao.taorecorder.util.CameraUtils;
import com.taobao.taorecorder.util.DisplayUtil;
import com.taobao.taorecorder.util.EnvironmentChecker;
import com.taobao.taorecorder.util.FeatureChecker;
import com.taobao.taorecorder.util.FileCleaner;
import com.taobao.taorecorder.view.SizeChangedNotifier;
import com.taobao.taorecorder.view.CircularProgressDrawable;
import com.taobao.taorecorder.view.recordline.ClipManager;
import com.taobao.taorecorder.view.recordline.VideoBean;
import com.taobao.taorecorder.view.recordline.RecordTimeline;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * Acts as the click listener for the back, flash, rotate, delete and OK controls, and as the size
 * listener for the camera frame, which sizes the preview surface.
 */
public class TaoRecordVideoActivity extends Activity implements View.OnClickListener, SizeChangedNotifier.Listener
{
    //是否已经返回了结果
    private boolean resultReturned = false;
    
    //质量
    private int quality = 1;
    
    //最大的录制时间（允许的最大值180s, 默认9s）
    private int maxDuration = 9000;
    
    //长度阀值
    private final int modeThreshold = 60000;
    
    //最大录制时间允许的最小值(8s)
    private final int minDuration = 8000;
    
    //最大录制时间允许的最大值(180s)
    private final int maxDurationLimit = 180000;
    
    //录制模式
    private final int modeOff = 0, modeOn = 1;//off=click, on=press
    /**
     * With modeOff, only a hold of at least 250 ms records, and releasing stops it. With modeOn, a
     * short tap also starts recording (on release) and the next touch stops it. updateMode picks
     * the mode from maxDuration.
     */
    private int longMode = modeOff;
    
    //is recording?
    private boolean recording = false;
    
    //camera
    private int cameraFacing = 0;
    private Camera camera;
    
    //back button
    private ImageView backButton;
    
    /**
     * Reference width of 480 px: the initial preview is 640x480 (480 * 4 / 3 = 640), and
     * onSizeChanged scales the surface against the same numbers.
     */
    private final int defaultSize = 480;
    
    private MediaRecorderWrapper recorder;
    /**
     * Overwritten by chooseSize each time a camera is opened. The recorder reads these only once,
     * when initRecorder first creates it.
     */
    private int previewWidth = defaultSize * 4 / 3;
    private int previewHeight = defaultSize;
    
    //surface view
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    
    //alpha values
    private final float dimAlpha = 0.5F;
    private final float fullAlpha = 1.0F;
    
    /**
     * startPreview needs both this flag and an open camera. The surface callback and onResume both
     * call startPreview, so whichever of the two becomes ready last actually starts the preview.
     */
    private boolean surfaceReady = false;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            surfaceReady = true;
            startPreview();
        }
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }
        
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            surfaceReady = false;
            // The callback is removed here and re-added in onResume, so it is never registered
            // twice.
            surfaceHolder.removeCallback(this);
            // Releasing the camera also stops the recorder, so losing the surface ends any segment
            // in progress.
            releaseCamera();
        }
    };
    
    //录制
    private ImageView recorderBg, recorderView;
    /**
     * Index of the next segment file (temp_<n>.mp4). stopRecording increments it and
     * removeLastClip decrements it, so files 0 to segmentCount - 1 always match the clips kept,
     * and finishRecording merges exactly those. A deleted clip's file name is reused by the next
     * recording.
     */
    private int segmentCount = 0;
    
    //录制提示
    private ImageView limitNotice;
    
    //flash light
    private ImageView flashButton;
    
    //camera rotate
    private ImageView rotateButton;
    
    //ok button
    private ImageView okButton;
    
    //clip manager
    private ClipManager clipManager;
    
    //delete the last clip
    private CheckBox deleteLastBox;
    
    //audio manager
    private AudioManager audioManager;
    
    //record time line
    private RecordTimeline timeline;
    
    //alpha animation
    private Animation alphaAnimation;
    
    //scale animation
    private Animation scaleAnimation;
    
    //点击事件
    private boolean touchDown = false;
    
    //为了区分点击还是长按
    private boolean longPressed = false;
    
    /**
     * Posted 250 ms after a touch goes down. If the finger is still down by then (the release did
     * not cancel it), the touch counts as a long press and recording starts, but only if the
     * recorder allows it.
     */
    private Runnable longPressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Guards against starting a second recording while one is already running.
            if (recording) return;
            
            if (recorder.canRecord())
            {
                longPressed = true;
                startRecording();
            }
        }
    };
    
    /**
     * Tracks a single gesture with touchDown and longPressed. The pending longPressRunnable is
     * what tells a short tap apart from a hold.
     */
    private final View.OnTouchListener recordTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    if (!touchDown)
                    {
                        // In modeOn, a touch during recording stops it at once. touchDown stays
                        // false, so the matching release only resets the flags and does not start
                        // a new recording.
                        if (recording && modeOn == longMode)
                        {
                            stopRecording();
                            break;
                        }
                        
                        touchDown = true;
                    }
                    
                    // Posted on every down that did not just stop a recording; the release cancels
                    // it if it has not yet run.
                    handler.postDelayed(longPressRunnable, 250L);
                    break;
                
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchDown)
                    {
                        // Cancelling first keeps a short tap from turning into a long press after
                        // the finger is already up.
                        handler.removeCallbacks(longPressRunnable);
                        
                        // A hold started the recording, so releasing the finger ends it.
                        if (longPressed)
                        {
                            if (recording)
                            {
                                stopRecording();
                            }
                        }
                        else
                        {
                            // A short tap starts recording only in modeOn; in modeOff short taps
                            // do nothing.
                            if (!recording && recorder.canRecord() && modeOn == longMode)
                            {
                                startRecording();
                            }
                        }
                    }
                    
                    // Reset on every release or cancel so that the next gesture starts clean.
                    touchDown = false;
                    longPressed = false;
                    break;
            }
            
            // Consumes every touch event so the view keeps receiving the rest of the gesture.
            return true;
        }
    };
    
    /**
     * Reads the extras and returns early on unsupported devices, then wires the views. The
     * handler, ClipManager and tracker must exist before any touch or lifecycle callback uses
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Full screen with no title bar; both must be set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(AppResources.layout.taorecorder_activity_recorder);
    
        // The screen stays on while recording; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Any exception while reading extras is swallowed, so quality and maxDuration keep their
        // defaults of 1 and 9000.
        try
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                String qualityStr = bundle.getString("quality");
                // Only the exact string "low" selects quality 0; a missing, empty or any other
                // value gives 1.
                if (!TextUtils.isEmpty(qualityStr) && "low".equals(qualityStr))
                {
                    quality = 0;
                }
                else
                {
                    quality = 1;
                }
                
                // Clamps the length to the 8000 to 180000 ms range. For example, 5000 becomes
                // 8000, 200000 becomes 180000, and 0 or a negative value falls back to 9000. A
                // value of 60000 or more later switches on modeOn.
                maxDuration = bundle.getInt("maxDuration", 9000);
                if (maxDuration <= 0)
                {
                    maxDuration = 9000;
                }
                else if (maxDuration < minDuration)
                {
                    maxDuration = minDuration;
                }
                else if (maxDuration > maxDurationLimit)
                {
                    maxDuration = maxDurationLimit;
                }
            }
        }
        catch (Exception e)
        {
            //无须处理
        }
        
        //判断是否支持摄像功能
        if (isUnsupported())
        {
            // Finishing here skips onResume but still runs onDestroy. Because no result was
            // returned, that sends the error broadcast, and the null checks there cover the fields
            // that were never set.
            Toast.makeText(this, getString(AppResources.string.taorecorder_notsupport), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        //判断录像模式
        updateMode();
        
        // Created on the main thread. The touch runnable, the progress polling and the post-merge
        // callback all run through it.
        handler = new Handler();
        
        // The frame reports its size to onSizeChanged, which sizes the surface to fill it.
        SizeChangedNotifier frame = (SizeChangedNotifier) findViewById(AppResources.IdRes.camera_frame);
        frame.setOnSizeChangedListener(this);
        
        surfaceView = (SurfaceView) findViewById(AppResources.IdRes.camera_view);
        
        surfaceHolder = surfaceView.getHolder();
        // Push-buffer surfaces are needed for camera preview on old platform versions; newer ones
        // ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        //采用音频管理器作音频焦点监听
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is held from creation until onDestroy abandons it.
        requestAudioFocus();
        
        backButton = (ImageView) findViewById(AppResources.IdRes.iv_back);
        backButton.setOnClickListener(this);
        
        flashButton = (ImageView) findViewById(AppResources.IdRes.iv_light);
        flashButton.setOnClickListener(this);
        
        rotateButton = (ImageView) findViewById(AppResources.IdRes.iv_camerarotate);
        rotateButton.setOnClickListener(this);
        
        clipManager = new ClipManager();
        clipManager.setMaxDuration(maxDuration);
        // The 3000 ms minimum drives reachedMinDuration (which enables OK) and showLimitNotice,
        // which places its arrow from it.
        clipManager.setMinDuration(3000);
        
        timeline = new RecordTimeline(findViewById(AppResources.IdRes.record_timeline), clipManager);
        
        deleteLastBox = (CheckBox) findViewById(AppResources.IdRes.btn_delete_last_clip);
        deleteLastBox.setOnClickListener(this);
        // The delete box and the OK button start dimmed because there are no clips yet.
        deleteLastBox.setAlpha(dimAlpha);
        
        recorderBg = (ImageView) findViewById(AppResources.IdRes.iv_Recorderbg);
        recorderBg.setOnTouchListener(recordTouchListener);
        
        recorderView = (ImageView) findViewById(AppResources.IdRes.iv_Recorder);
        
        okButton = (ImageView) findViewById(AppResources.IdRes.iv_ok);
        okButton.setOnClickListener(this);
        okButton.setAlpha(dimAlpha);
        
        alphaAnimation = AnimationUtils.loadAnimation(this,
            AppResources.anim.taorecorder_alpha_reverse);
        
        scaleAnimation = AnimationUtils.loadAnimation(this,
            AppResources.anim.taorecorder_scale_reverse);
        
        initProgress();
        
        recordTimeText = (TextView) findViewById(AppResources.IdRes.tv_recordtime);
        
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        
        limitNotice = (ImageView) findViewById(AppResources.IdRes.iv_notice_recordlimit);
        
        // The tracker is told the mode and receives numbered events: 0 on creation, 1 or 4 on each
        // start, 3 on stop, 2 when the minimum is reached, and 5 or 6 on delete.
        tracker = new RecordTracker(this, longMode);
        tracker.track(0);
    }
    
    /**
     * Unsupported unless all four checks pass: the feature is supported, not blocked, not
     * restricted, and storage is available.
     */
    private boolean isUnsupported()
    {
        return !(FeatureChecker.isSupported()
            && !FeatureChecker.isBlocked()
            && !FeatureChecker.isRestricted(this)
            && EnvironmentChecker.isStorageAvailable());
    }
    
    /**
     * For example, 9000 ms gives modeOff, while 60000 ms or more gives modeOn.
     */
    private void updateMode()
    {
        if (maxDuration >= modeThreshold)
        {
            longMode = modeOn;//长按
        }
        else
        {
            longMode = modeOff;//单击
        }
    }
    
    /**
     * Does nothing until both the camera and the surface are ready. If any preview step throws, it
     * returns without preparing the recorder.
     */
    private void startPreview()
    {
        if (null != camera && surfaceReady)
        {
            try
            {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                
                Camera.Parameters cameraParams = camera.getParameters();
                CharSequence focusMode = cameraParams.getFocusMode();
                
                // A single autofocus pass with no callback, run only when the camera reports auto
                // focus mode.
                if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode))
                {
                    camera.autoFocus(null);
                }
            }
            catch (Exception e)
            {
                //忽略
                return;
            }
    
            // The recorder is prepared only after the preview has started without an exception.
            prepareRecorder();
        }
    }
    
    /**
     * Runs after every successful preview start, because the Camera object is replaced after each
     * resume or camera switch.
     */
    private void prepareRecorder()
    {
        initRecorder();
        
        //设置预览
        recorder.setCamera(camera);
        // The facing is passed again each time because switchCamera changes it.
        recorder.setCameraFacing(cameraFacing);
        
        try
        {
            recorder.prepare();
        }
        catch (Exception e)
        {
            // A prepare failure is only printed, so a later recorder.start runs on an unprepared
            // recorder.
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the recorder only once and reuses it for every segment; each segment gets its own
     * file name just before start.
     */
    private void initRecorder()
    {
        if (null == recorder)
        {
            recorder = new MediaRecorderWrapper(this);
            recorder.setWriteBufferSize(1);
            recorder.setFrameRate(0);
            
            recorder.setVideoEncoder(2);
            recorder.setVideoBitRate(0);
            recorder.setMediaEncoder(2);
            
            // The size is fixed at first creation. Later chooseSize results, for example after a
            // camera switch, are not passed to the recorder.
            recorder.setVideoSize(previewWidth, previewHeight);
            recorder.setQuality(quality);
        }
        //思路: 创建时不指定文件路径，这是因为需要动态改变文件名，这些不会变，只变文件名，
        // 不用频繁释放和创建，所以只需要一直保留创建出来的这个对象，然后重复的使用
    }
    
    private void showOpenError()
    {
        Toast.makeText(this, getString(AppResources.string.taorecorder_opencameraerror), Toast.LENGTH_SHORT).show();
        finish();
    }
    
    /**
     * If the camera cannot be opened, or any parameter step throws, the screen shows an error and
     * finishes. All parameters are applied in one setParameters call at the end, so a failure part
     * way applies none of them.
     */
    private void openCamera()
    {
        camera = CameraUtils.openCamera(cameraFacing);
        
        // camera stays null here, which makes startPreview a no-op.
        if (null == camera)
        {
            showOpenError();
            return;
        }
        
        try
        {
            Camera.Parameters parameters = camera.getParameters();
            
            //选择尺寸
            chooseSize(parameters);
            
            //设置对焦区域
            Rect r = new Rect(-100, -100, 100, 100);
            // Focus area is a square centred on the origin of the camera's area coordinates.
            CameraUtils.setFocusArea(parameters, r);
            
            //设置帧率
            CameraUtils.setPreviewFrameRate(parameters, 20);
            
            //设置聚焦模式
            CameraUtils.setFocusMode(parameters);
            
            //设置预览时默认旋转角度
            camera.setDisplayOrientation(90);
            
            //重新设置到camera
            camera.setParameters(parameters);
        }
        catch (Exception e)
        {
            showOpenError();
        }
    }
    
    //确定合适的尺寸
    private void chooseSize(Camera.Parameters camera_params)
    {
        // Takes the first size CameraUtils returns for the 480x480 target. An empty list falls
        // back to the camera's current preview size, and the choice is stored in previewWidth and
        // previewHeight.
        Camera.Size valid_size = null;
        
        if (null == valid_size)
        {
            Camera.Size[] size_list = CameraUtils.getPreviewSizes(camera_params,
                480, 480);
            if (size_list.length == 0)
            {
                valid_size = camera_params.getPreviewSize();
            }
            else
            {
                valid_size = size_list[0];
            }
        }
    
        previewWidth = valid_size.width;
        previewHeight = valid_size.height;
    
        camera_params.setPreviewSize(valid_size.width, valid_size.height);
    }
    
    /**
     * Stops the recorder before releasing the camera that feeds it. Errors during camera cleanup
     * are ignored, and camera is set to null either way so that startPreview waits for the next
     * openCamera.
     */
    private void releaseCamera()
    {
        if (null != recorder)
        {
            recorder.stop();
            recording = false;
        }
        
        if (null != camera)
        {
            try
            {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
            }
            catch (Exception e)
            {
            }
            camera = null;
        }
    }
    
    /**
     * Relative name only; callers add the recorder's output directory. For example, segmentCount 2
     * gives temp_2.mp4.
     */
    private String segmentPath()
    {
        return "temp_" + segmentCount + ".mp4";
    }
    
    //启动录制
    private void startRecording()
    {
        // Controls are hidden, and any pending clip selection for deletion is cancelled, before a
        // new segment starts.
        hideControls();
        deleteLastBox.setChecked(false);
        clipManager.setLastClipSelected(false);
        
        if (clipManager.isRemainingShort())
        {
            // When ClipManager reports too little time left, the existing clips are merged instead
            // of starting another segment.
            finishRecording();
            recording = false;
        }
        else
        {
            // Event 1 marks the first segment of this screen and 4 marks each later one.
            if (firstRecord)
            {
                tracker.track(1);
                firstRecord = false;
            }
            else
            {
                tracker.track(4);
            }
            
            //数据准备
            VideoBean vb = new VideoBean();
            // The clip is registered with the same path that the recorder is about to write.
            vb.videoFile = recorder.getOutputDir() + File.separator + segmentPath();
            clipManager.startClip(vb);
            // Zero tells progressRunnable to wait until the recorder reports it has really started
            // before timing begins.
            startTime = 0;
            
            //进度条进行和时间计时
            if(handler != null)
            {
                // The posted progressRunnable keeps rescheduling itself until stopRecording
                // removes it or the maximum is reached.
                handler.post(progressRunnable);
            }
            
            //状态
            timeline.stopCursorBlink();
            
            // A tap-started recording in modeOn changes the button background. Hold-started
            // recordings (longPressed was set by longPressRunnable) run the scale and alpha
            // animations instead, and stopRecording reverts whichever branch was used.
            if (modeOn == longMode && !longPressed)
            {
                recorderView.setBackgroundResource(AppResources.DrawableRes.taorecorder_layerlist_bg);
            }
            else
            {
                recorderBg.startAnimation(scaleAnimation);
                recorderView.startAnimation(alphaAnimation);
            }
            
            //真正录制的过程
            recorder.setOutputFileName(segmentPath());
            // The file name is set before start, and recording becomes true only after start
            // returns.
            recorder.start();
            recording = true;
        }
    }
    
    //停止录制
    private void stopRecording()
    {
        // Closes the clip in ClipManager and stops the progress polling before stopping the
        // recorder, so the clip length stops at the last 25 ms tick.
        showControls();
        tracker.track(3);
        clipManager.finishClip();
        
        if (null != handler)
        {
            handler.removeCallbacks(progressRunnable);
        }
        
        // The cursor blinks only while the record button is visible and time remains.
        if (!recorderView.isShown() || clipManager.reachedMaxDuration())
        {
            timeline.stopCursorBlink();
        }
        else
        {
            timeline.startCursorBlink();
        }
        
        if (modeOn == longMode && !longPressed)
        {
            recorderView.setBackgroundResource(AppResources.DrawableRes.taorecorder_record_ovalbg);
        }
        else
        {
            recorderBg.clearAnimation();
            recorderView.clearAnimation();
        }
        
        // Advanced before any short-clip removal, so removeLastClip's decrement lets the next
        // segment reuse this name.
        segmentCount++;
        
        recorder.stop();
        
        //最后一个片段过短
        if (clipManager.isLastClipShort())
        {
            // A clip that ClipManager judges too short is dropped at once.
            removeLastClip();
        }
        
        //保证在disable状态下，点击checkbox，不会有效果
        deleteLastBox.setEnabled(clipManager.hasClips());
        recording = false;
        
        // If 200 ms or less remains, the clips are merged automatically. At 50 ms or less the time
        // text first snaps to the full maximum; for example, with a 9000 ms maximum and 40 ms left
        // it shows "9.0 秒".
        if (clipManager.getRemainingDuration() <= 200)
        {
            if (clipManager.getRemainingDuration() <= 50)
            {
                showMaxDuration();
            }
            
            finishRecording();
        }
    }
    
    /**
     * Called from progressRunnable when the maximum is reached; it clears the flag first, then
     * runs the normal stop path.
     */
    private void autoStop()
    {
        recording = false;
        stopRecording();
    }
    
    //计时器
    private TextView recordTimeText;
    
    private StringBuilder timeBuilder;
    private java.util.Formatter timeFormatter;
    
    /**
     * Formats the total as seconds and tenths. For example, 4370 ms gives 4370 / 1000 = 4 and
     * (4370 / 100) % 10 = 3, so the text is "4.3 秒". Totals outside 0 to maxDuration leave the
     * text unchanged.
     */
    private void updateTimeText()
    {
        int totaltime = clipManager.getTotalDuration();
        
        if (totaltime >= 0 && totaltime <= maxDuration)
        {
            // The Formatter appends to timeBuilder, so the builder is cleared before each use.
            timeBuilder.setLength(0);
            String stime = timeFormatter.format("%d.%d 秒", (totaltime / 1000), (totaltime / 100) % 10).toString();
            
            recordTimeText.setText(stime);
        }
    }
    
    /**
     * Same formatting, but with maxDuration; 9000 shows "9.0 秒".
     */
    private void showMaxDuration()
    {
        int totaltime = maxDuration;
        
        if (totaltime >= 0 && totaltime <= maxDuration)
        {
            timeBuilder.setLength(0);
            String stime = timeFormatter.format("%d.%d 秒", (totaltime / 1000), (totaltime / 100) % 10).toString();
            
            recordTimeText.setText(stime);
        }
    }
    
    private Handler handler;
    
    private TranslateAnimation shakeAnimation;
    
    /**
     * Re-opens the camera on every resume, because onPause released it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        if (!clipManager.reachedMaxDuration())
        {
            timeline.startCursorBlink();
        }

        //start preview
        surfaceHolder.removeCallback(surfaceCallback);
        // The camera is opened before the callback is added, so a surfaceCreated that follows
        // finds it ready.
        openCamera();
        surfaceHolder.addCallback(surfaceCallback);
        
        // Covers the case where the surface survived the pause: it is not recreated, so
        // surfaceCreated does not fire again, and surfaceReady is still true.
        startPreview();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // An active segment is stopped through the normal path, so it is kept as a clip before the
        // camera goes away.
        if (recording)
        {
            stopRecording();
        }
        
        timeline.stopCursorBlink();
        
        recorderBg.clearAnimation();
        recorderView.clearAnimation();
        
        if (flashButton != null)
        {
            // The flash icon is reset because releasing the camera leaves the next one with
            // default settings.
            flashButton.setImageResource(AppResources.DrawableRes.taorecorder_flashlight_normal);
        }
        releaseCamera();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    /**
     * Cancels animations, releases the timeline and drops all pending handler work. Without an
     * earlier OK result from the playback screen, it reports an error through a local broadcast.
     */
    @Override
    protected void onDestroy()
    {
        //abandon audio focus
        abandonAudioFocus();

        if (alphaAnimation != null)
        {
            alphaAnimation.cancel();
            alphaAnimation.reset();
            alphaAnimation = null;
        }

        if (scaleAnimation != null)
        {
            scaleAnimation.cancel();
            scaleAnimation.reset();
            scaleAnimation = null;
        }
        
        if (timeline != null)
        {
            timeline.release();
        }
    
        if (null != handler)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        
        // Also true after quitting through the dialog or the back button, or after the
        // unsupported-device exit in onCreate.
        if(!resultReturned)
        {
            sendErrorBroadcast();
        }
        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v)
    {
        //正在录制的时候点击back，light/camera rotate,delete，无效
        if (recording)
        {
            // No control reacts during recording; a segment must be stopped first.
            return;
        }
        
        int id = v.getId();
        if (id == AppResources.IdRes.iv_back)
        {
            exitIfAllowed();
        }
        else if (id == AppResources.IdRes.iv_light)
        {
            toggleFlash();
        }
        else if (id == AppResources.IdRes.iv_camerarotate)
        {
            switchCamera();
        }
        else if (id == AppResources.IdRes.btn_delete_last_clip)
        {
            deleteLastClip();
        }
        else if (id == AppResources.IdRes.iv_ok)
        {
            //点击OK后退到页面之前，先显示一个loading，因为合成视频的时候需要耗时, 要提醒用户
            if (clipManager.reachedMinDuration())
            {
                // Enough footage has been recorded, so the segments are merged and sent to
                // playback.
                finishRecording();
            }
            else if (!FeatureChecker.isLimitNoticeDisabled())
            {
                //如果录制的视频长度没有达到最低标准，则给出文案提示
                showLimitNotice();
            }
        }
    }
    
    /**
     * The notice is shown only if it is not already visible. The animation is built once and
     * cached, so its x position uses the notice width and durations from the first call. It
     * bounces 30 px vertically for 500 ms and repeats 5 times in reverse, six passes or 3 seconds
     * in all, then hides.
     */
    private void showLimitNotice()
    {
        if (!limitNotice.isShown())
        {
            if (null == shakeAnimation)
            {
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int screenwidth = metric.widthPixels;//这里需要做下偏移，不然的话箭头会对不准
                
                int limitWidth = limitNotice.getWidth();
                // Places the notice's centre under the minimum mark on the timeline. For example,
                // with a 3000 ms minimum, a 9000 ms maximum, a 1080 px screen and a 60 px notice,
                // x = 3000 * 1080 / 9000 - 30 = 330.
                float _x = (clipManager.getMinDuration() * screenwidth / clipManager.getMaxDuration()) - (limitWidth / 2);
                
                shakeAnimation = new TranslateAnimation((int) (_x), (int) (_x), -30, 0);
                shakeAnimation.setDuration(500L);
                shakeAnimation.setRepeatCount(5);
                shakeAnimation.setRepeatMode(Animation.REVERSE);
                shakeAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        limitNotice.setVisibility(View.INVISIBLE);
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });
            }
            
            limitNotice.setVisibility(View.VISIBLE);
            limitNotice.startAnimation(shakeAnimation);
        }
    }
    
    /**
     * Reads the current flash state from the camera, flips it, updates the icon to match and
     * applies the change. The flash button is shown only for the back camera.
     */
    private void toggleFlash()
    {
        Camera.Parameters parameters = camera.getParameters();
        if (CameraUtils.isFlashOn(parameters))
        {
            CameraUtils.setFlash(parameters, false);
            flashButton.setImageResource(AppResources.DrawableRes.taorecorder_flashlight_normal);
        }
        else
        {
            CameraUtils.setFlash(parameters, true);
            flashButton.setImageResource(AppResources.DrawableRes.taorecorder_flashlight_active);
        }
        
        camera.setParameters(parameters);
    }
    
    /**
     * Looks for the first camera facing the other way, releases the current one, reopens with the
     * new facing and restarts the preview. If no such camera exists, nothing changes. The flash
     * control is hidden for the front camera and reset to off for the back one.
     */
    private void switchCamera()
    {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++)
        {
            Camera.getCameraInfo(i, cameraInfo);
            
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    
                    openCamera();
                    startPreview();
                    flashButton.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                camera.stopPreview();
                camera.release();
                camera = null;
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                
                openCamera();
                startPreview();
                flashButton.setImageResource(AppResources.DrawableRes.taorecorder_flashlight_normal);
                flashButton.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
    
    /**
     * Deletion takes two taps. The CheckBox toggles before onClick runs, so the first tap (now
     * checked) marks the last clip as selected, and the second tap (now unchecked) removes it.
     */
    private void deleteLastClip()
    {
        if (deleteLastBox.isChecked())
        {
            tracker.track(5);
            clipManager.setLastClipSelected(true);
        }
        else
        {
            tracker.track(6);
            
            removeLastClip();
        }
    }
    
    /**
     * Drops the newest clip and frees its file index, then updates the record button, OK button,
     * delete box and time text from the clips that are left.
     */
    private void removeLastClip()
    {
        clipManager.deleteLastClip();
        segmentCount--;
        
        // The record button stays dimmed and disabled only if the remaining clips still fill the
        // maximum.
        if (clipManager.reachedMaxDuration())
        {
            recorderView.setEnabled(false);
            recorderView.setAlpha(dimAlpha);
            recorderBg.setAlpha(dimAlpha);
        }
        else
        {
            recorderView.setEnabled(true);
            recorderView.setAlpha(fullAlpha);
            recorderBg.setAlpha(fullAlpha);
        }
        
        // Stopping and restarting restarts the cursor blink at the new end of the timeline.
        timeline.stopCursorBlink();
        timeline.startCursorBlink();
        
        // OK is highlighted only while the remaining clips meet the minimum.
        if (clipManager.reachedMinDuration())
        {
            okButton.setBackgroundResource(AppResources.DrawableRes.taorecorder_ok_pressed);
            okButton.setAlpha(fullAlpha);
        }
        else
        {
            okButton.setBackgroundResource(AppResources.DrawableRes.taorecorder_ok_normal);
            okButton.setAlpha(dimAlpha);
        }
        
        //保证在disable状态下，点击checkbox，不会有效果
        deleteLastBox.setEnabled(clipManager.hasClips());
        if (clipManager.isEmpty())
        {
            deleteLastBox.setAlpha(dimAlpha);
        }
        else
        {
            deleteLastBox.setAlpha(fullAlpha);
        }
        
        updateTimeText();
    }
    
    private ImageView progressImage;
    private TextView progressText;
    private View dialogView;
    private CircularProgressDrawable progressDrawable;
    
    /**
     * Shows the progress overlay and merges the segments on a background thread. Once the merge
     * returns, it hands the merged path to the playback screen on the main thread; request code
     * 304 is the one onActivityResult accepts.
     */
    private void finishRecording()
    {
        showControls();
        tracker.trackFinish(this);
        
        showProgress();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // One input per kept segment, in recording order; for example, segmentCount 3
                // gives temp_0, temp_1 and temp_2.
                String[] input = new String[segmentCount];
                for (int i = 0; i < segmentCount; i++)
                {
                    input[i] = recorder.getOutputDir() + File.separator + "temp_" + i + ".mp4";
                }
                
                final String tempVideoPath = recorder.getOutputDir() + File.separator + "temp_output.mp4";
                // Any merged file left from an earlier run is deleted before merging into the same
                // path.
                FileCleaner.deleteFile(tempVideoPath);
                MediaEncoderMgr.mergeMp4Files(input, tempVideoPath);
                
                // Views and startActivityForResult must be used on the main thread, hence the
                // post.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideProgress();
                        
                        Intent intent = new Intent(TaoRecordVideoActivity.this, TaoPlayRecordVideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("tempVideoPath", tempVideoPath);
                        
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 304);
                    }
                });
            }
        }).start();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Either request code is accepted. Only RESULT_OK forwards the returned data and closes
        // this screen; any other result keeps the user here to continue recording.
        if (304 == requestCode || 100 == requestCode)
        {
            if (Activity.RESULT_OK == resultCode)
            {
                resultReturned = true;
                //返回数据
                this.setResult(Activity.RESULT_OK, data);
                this.finish();
            }
        }
    }
    
    /**
     * Leaves at once when there are no clips. Otherwise it asks for confirmation through dialog 1,
     * and it does nothing during recording.
     */
    private void exitIfAllowed()
    {
        if (!recording)
        {
            if (clipManager.isEmpty())
            {
                finish();
            }
            else
            {
                showDialog(1);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is ignored while the merge overlay is visible, but it is still consumed so the
            // activity does not close.
            if (null == dialogView || !dialogView.isShown())
            {
                exitIfAllowed();
            }
            
            handled = true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
    /**
     * Requests lasting focus on the music stream.
     */
    private void requestAudioFocus()
    {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN);
        
    }
    
    private void abandonAudioFocus()
    {
        if (null != audioManager)
        {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
    
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            // Every focus change is accepted without any action, so recording carries on after
            // focus is lost.
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                
                default:
                    break;
            }
            
        }
    };
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        Dialog dialog = null;
        
        switch (id)
        {
            // Quit confirmation; both buttons share quitListener, which tells them apart by the
            // button id.
            case 1:
                dialog = new AlertDialog.Builder(this)
                    .setMessage(AppResources.string.taorecorder_dlg_record_quit_message)
                    .setPositiveButton(AppResources.string.taorecorder_dlg_record_quit_confirm, quitListener)
                    .setNegativeButton(AppResources.string.taorecorder_dlg_record_quit_cancel, quitListener).create();
                break;
        }
        
        return dialog;
    }
    
    private final DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    //删除录制的临时文件
                    FileCleaner.deleteDir(recorder.getOutputDir());
                    // No result is set, so onDestroy sends the error broadcast.
                    finish();
                    break;
            }
        }
    };
    
    @Override
    public void onSizeChanged(View view, int w, int h, int oldw, int oldh)
    {
        // Scales the surface from a 480-pixel reference to the frame's real size. With the
        // rotation fixed at 90, the 640x480 preview becomes a 480x640 surface. For a 1080x1440
        // frame, both scales are 2.25 (1080/480 and 1440/640), giving a 1080x1440 surface.
        float scale_x = w / (float) defaultSize;
        float scale_y = h / (float) (defaultSize * 4 / 3);
        
        // A zero width or height (for example before layout) would collapse the surface, so the
        // resize is skipped.
        if (scale_x == 0 || scale_y == 0)
        {
            return;
        }
        
        // Fixed values that match setDisplayOrientation(90) and the initial 640x480 preview, not
        // the size chooseSize picked.
        int rotation = 90;
        int preview_width = 640;
        int preview_height = 480;
        int surface_width;
        int surface_height;
        switch (rotation)
        {
            case 90:
            case 270:
                surface_width = preview_height;
                surface_height = preview_width;
                break;
            default:
                surface_width = preview_width;
                surface_height = preview_height;
                break;
        }
    
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        // Anchored at the top-left with no margins, so the surface starts at the frame's corner.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = (int) (surface_width * scale_x);
        lp.height = (int) (surface_height * scale_y);
        lp.setMargins(0, 0, 0, 0);
        surfaceView.setLayoutParams(lp);
    }
    
    private void sendErrorBroadcast()
    {
        Intent intent = new Intent("com.taobao.taorecorder.action.error_action");
        intent.putExtra("errorCode", "2002");
        // A local broadcast, delivered only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    private RecordTracker tracker;
    
    /**
     * Decides whether startRecording tracks event 1 or event 4.
     */
    private boolean firstRecord = true;
    /**
     * Zero means the current segment's start has not yet been seen from the recorder.
     */
    private long startTime = 0;
    
    private Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (null != recorder)
            {
                //观察是否真的开始录制了
                if (startTime == 0 && !recorder.isRecordingStarted())
                {
                    // Waits in 25 ms steps until the recorder reports it has really started, so
                    // start-up delay is not counted as recorded time.
                    handler.postDelayed(this, 25);
                }
                else
                {
                    // The first tick after start sets the time origin; later ticks measure from
                    // it.
                    if (startTime == 0)
                    {
                        startTime = System.currentTimeMillis();
                    }
                    
                    long ms = System.currentTimeMillis();
                    // For example, a tick 2500 ms after the origin sets the current clip to 2500
                    // ms.
                    clipManager.updateCurrentClip(ms - startTime);
                    
                    updateTimeText();//更新时间
                    
                    if (clipManager.reachedMinDuration())
                    {
                        tracker.track(2);
                        okButton.setBackgroundResource(AppResources.DrawableRes.taorecorder_ok_pressed);
                    }
                    
                    // At the maximum it stops through autoStop and does not repost, which ends the
                    // polling.
                    if (clipManager.reachedMaxDuration())
                    {
                        autoStop();
                    }
                    else
                    {
                        handler.postDelayed(this, 25);
                    }
                }
            }
        }
    };
    
    private void initProgress()
    {
        dialogView = findViewById(AppResources.IdRes.view_dialog);
        
        // A 2 dp ring stroke, converted to pixels for this screen's density.
        int strokeWidth = DisplayUtil.dip2px(this, 2.0F);

        progressDrawable = new CircularProgressDrawable(Color.WHITE, strokeWidth);
        progressImage = (ImageView) findViewById(AppResources.IdRes.taorecorder_uik_circularProgress);
        progressText = (TextView) findViewById(AppResources.IdRes.taorecorder_uik_progressText);
        
        progressImage.setImageDrawable(progressDrawable);
        progressText.setText(getString(AppResources.string.taorecorder_doing));
    }

    private void showProgress()
    {
        if (null != dialogView && !dialogView.isShown())
        {
            // Guarded by visibility so that start and stop of the drawable stay paired.
            progressDrawable.start();
            dialogView.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideProgress()
    {
        if (null != dialogView && dialogView.isShown())
        {
            // Hidden with GONE, so onKeyDown's isShown check lets back work again.
            dialogView.setVisibility(View.GONE);
            progressDrawable.stop();
        }
    }
    
    private void hideControls()
    {
        // Back, flash and rotate are hidden while recording; delete and OK stay visible but
        // dimmed.
        backButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        
        deleteLastBox.setAlpha(dimAlpha);
        okButton.setAlpha(dimAlpha);
    }
    
    private void showControls()
    {
        backButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
    
        deleteLastBox.setAlpha(fullAlpha);
        // OK returns to full opacity only once the minimum is reached.
        if (clipManager.reachedMinDuration())
        {
            okButton.setAlpha(fullAlpha);
        }
        else
        {
            okButton.setAlpha(dimAlpha);
        }
        
        // The flash control is shown only for the back camera, matching switchCamera.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
        {
            flashButton.setVisibility(View.VISIBLE);
        }
        else
        {
            flashButton.setVisibility(View.INVISIBLE);
        }
    }
}
