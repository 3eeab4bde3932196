/*
 * Runs a face liveness screen. It builds the detection parameters from the launching intent and
 * the auth context, and shows a start dialog on each resume. It also places the camera preview
 * behind a circular mask at a random vertical offset. A FaceDetector made in onCreate reports back
 * through onTipChanged, onFailed and onPassed, which update the prompt, report the result through
 * the base-class callbacks and close the screen. fitInView and putPreviewExtras are private and
 * are reached from outside only through the static doFitInView and doPutPreviewExtras wrappers.
 */
package com.alibaba.security.biometrics.face.auth;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.build.ActivityEnvironmentChecker;
import com.alibaba.security.biometrics.build.AuthParams;
import com.alibaba.security.biometrics.build.AuthState;
import com.alibaba.security.biometrics.build.BackClickListener;
import com.alibaba.security.biometrics.build.BaseActivity2;
import com.alibaba.security.biometrics.build.CameraSurfaceListener;
import com.alibaba.security.biometrics.build.CancelClickListener;
import com.alibaba.security.biometrics.build.ErrorMessages;
import com.alibaba.security.biometrics.build.EnvironmentChecker;
import com.alibaba.security.biometrics.build.FaceDetector;
import com.alibaba.security.biometrics.build.OkClickListener;
import com.alibaba.security.biometrics.build.SoundPlayer;
import com.alibaba.security.biometrics.build.SoundPlayerImpl;
import com.alibaba.security.biometrics.build.SoundToggleListener;
import com.alibaba.security.biometrics.face.auth.camera.PreviewInfo;
import com.alibaba.security.biometrics.face.auth.util.CameraAngle;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.face.auth.widget.CircleMaskFrameLayout;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.res.R;

import java.util.Random;

public class FaceCaptchaActivity extends BaseActivity2 implements FaceDetector.DetectListener {
    public AuthParams authParams;
    public FaceDetector detector;
    public TextView titleTextView;
    public SoundPlayer soundPlayer;
    public ImageView scanRectBlueImageView;
    public ImageView scanRectGreenImageView;
    protected RelativeLayout previewLayout;
    protected ImageView scanLineImageView;
    protected ImageView logoImageView;
    protected CameraSurfaceView cameraSurfaceView;
    protected CircleMaskFrameLayout circleMaskFrameLayout;
    protected AuthState authState;
    /**
     * Fraction of the camera surface's width that the circle covers. The surface is sized to the
     * circle width divided by this, so 0.8 makes it 25% wider than the circle.
     */
    protected float circleRatio = 0.8f;
    /**
     * Static, so it carries over between instances of this screen. It starts at -1, so the first
     * ratio drawn in [0,1) is always at least 0.45 away from it and is accepted at once.
     */
    protected static float lastRandomRatio = -1;
    /**
     * String resource of the prompt now shown; it keeps a repeated tip from restarting the text
     * and animation.
     */
    private int lastTipRes;
    private Animation alphaAnimation;
    private Animation scanLineAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.face_auth_activity);

        // Must be created before initTitleBar, which reads soundPlayer.isMuted() to pick the sound
        // button icon.
        soundPlayer = new SoundPlayerImpl(this);//播放器

        initTitleBar();//标题栏

        previewLayout = (RelativeLayout) findViewById(R.id.face_auth_preview_layout);
        titleTextView = (TextView) findViewById(R.id.face_captcha_title_textview);
        logoImageView = (ImageView) findViewById(R.id.face_logo);
        scanLineImageView = (ImageView) findViewById(R.id.face_auth_scan_line);
        scanRectBlueImageView = (ImageView) findViewById(R.id.face_auth_scan_rect_blue);
        scanRectGreenImageView = (ImageView) findViewById(R.id.face_auth_scan_rect_green);

        // Intent extras go in first and auth context extras second, so the auth context wins on
        // duplicate keys. SDK_TYPE is written last, so it is always 1.
        authParams = new AuthParams();
        if (getIntent().getExtras() != null) {
            authParams.getBundle().putAll(getIntent().getExtras());
        }
        if (authContext != null) {
            authParams.getBundle().putAll(authContext.getExtras());
        }
        authParams.getBundle().putInt("SDK_TYPE", 1);
        authState = new AuthState();
        detector = new FaceDetector(this, authParams, authState);
        detector.setDetectListener(this);

        //相机
        circleMaskFrameLayout = (CircleMaskFrameLayout) findViewById(R.id.face_circle_mask_framelayout);
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.face_circle_surfaceview);
        cameraSurfaceView.setSurfaceViewListener(new CameraSurfaceListener(this));

        // 动画类
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_face_alpha_repeater);
        // A repeat count of 2 plays the blink three times in all each time a tip changes.
        alphaAnimation.setRepeatCount(2);
        scanLineAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_face_scan_line_trans);
    }

    private void initTitleBar() {
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.face_nav_title_bar_back_layout);
        backLayout.setOnClickListener(new BackClickListener(this));


        Button soundButton = (Button) findViewById(R.id.face_nav_title_bar_sound_button);
        if (soundPlayer.isMuted()) {
            soundButton.setBackgroundResource(R.drawable.face_top_sound_off);
        } else {
            soundButton.setBackgroundResource(R.drawable.face_top_sound_on);
        }

        soundButton.setOnClickListener(new SoundToggleListener(this));
    }


    @Override
    protected void onResume() {
        super.onResume();

        EnvironmentChecker environmentChecker = new ActivityEnvironmentChecker(this);
        // If the environment check fails, the failure is reported with the checker's error code
        // and the screen closes. The return keeps the start dialog from showing.
        if (!environmentChecker.check()) {
            onAuthFailed(environmentChecker.getErrorCode(), authParams.getResult());
            exitActivity();
            return;
        }
        // Only before detection has started does this make the surface visible, and only on the
        // one device model named here.
        if (authState.getState() < AuthState.DETECTING) {
            if ("M040".equals(Build.MODEL)) {
                cameraSurfaceView.setVisibility(View.VISIBLE);
            }
        }
        showBeginDialog();
    }

    // 弹窗
    protected void showBeginDialog() {
        String bTitle = getResources().getString(R.string.face_detect_auth_begin_title);
        String bText = getResources().getString(R.string.face_detect_auth_begin_text);
        String bCancel = getResources().getString(R.string.face_detect_auth_begin_cancel);
        String bOk = getResources().getString(R.string.face_detect_auth_begin_ok);
        // The dialog is not cancellable, so the user must pick OK or Cancel; those listeners drive
        // what happens next.
        showAlertDialog(-1, bTitle, bText, bOk, new OkClickListener(this), bCancel, new CancelClickListener(this), false);
    }

    public static void doFitInView(FaceCaptchaActivity activity) {
        activity.fitInView();
    }

    public static void doPutPreviewExtras(FaceCaptchaActivity activity) {
        activity.putPreviewExtras();
    }

    //采集角度和图片信息
    private void putPreviewExtras() {
        // Stores the camera angle and preview size in the shared parameter bundle, so the detector
        // built on the same AuthParams can read them.
        int angle = CameraAngle.getAngle();
        authParams.getBundle().putInt(
                "K_ANGLE",
                angle);
        authParams.getBundle().putInt("K_PREVIEW_WIDTH", PreviewInfo.getInstance().getPreviewWidth());
        authParams.getBundle().putInt("K_PREVIEW_HEIGHT", PreviewInfo.getInstance().getPreviewHeight());
    }

    //调整预览图
    private void fitInView() {
        Logger.debug("==fitInView");
        // Returns until the preview width is known, so no layout is done before the camera has a
        // preview size.
        if (circleMaskFrameLayout == null || cameraSurfaceView == null ||
                PreviewInfo.getInstance() == null || PreviewInfo.getInstance().getPreviewWidth() <= 0) {
            return;
        }
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Logger.debug("screen, w=" + display.getWidth() + ",h=" + display.getHeight());
        int w = display.getWidth();
        int h = display.getHeight();

        RelativeLayout.LayoutParams previewLayoutParam = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        // Margins scale a 1280-pixel-high design to the real screen height. For example, h=1920
        // gives a top margin of 270 for the preview layout.
        previewLayoutParam.topMargin = h * 180 / 1280;
        previewLayout.setLayoutParams(previewLayoutParam);

        RelativeLayout.LayoutParams titleTextViewParm = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        titleTextViewParm.topMargin = h * 380 / 1280;
        titleTextView.setLayoutParams(titleTextViewParm);

        scanLineImageView.startAnimation(scanLineAnimation);

        Logger.debug("circleMaskFrameLayout, w=" + circleMaskFrameLayout.getWidth() + ",h=" + circleMaskFrameLayout.getHeight() + ",topMargin=" + circleMaskFrameLayout.getTop() + ",leftMargin=" + circleMaskFrameLayout.getBottom());

        // 预览帧是横向的，宽高互换
        int realPreviewWidth = PreviewInfo.getInstance().getPreviewHeight();
        int realPreviewHeight = PreviewInfo.getInstance().getPreviewWidth();

        int originCircleWidth = circleMaskFrameLayout.getWidth();//圆
        int originCircleHeight = originCircleWidth;

        FrameLayout.LayoutParams param =
                (FrameLayout.LayoutParams) cameraSurfaceView.getLayoutParams();//相机

        // Worked example with a 400 px circle and a 640x480 preview (real 480 wide, 640 high): the
        // surface is 500 wide and 500*640/480=666 high.
        param.width = (int) (originCircleWidth / circleRatio);
        param.height = param.width * realPreviewHeight / realPreviewWidth;

        // The surface overhangs the circle by (500*0.2/2+0.5)=50 px on each side, so both margins
        // start at -50. topMaxMargin is then 50-(666-400)=-216, the lowest offset that still keeps
        // the circle covered.
        int topMargin = (int) (param.width * (1 - circleRatio) / 2 + 0.5f);
        topMargin = topMargin * -1;
        param.leftMargin = topMargin;
        int topMinMargin = topMargin;
        int topMaxMargin = topMargin * -1 - (param.height - originCircleHeight);

        // 与上一次的随机位置拉开距离
        Random random = new Random();
        float randomRadio = random.nextFloat();
        // Tries up to 50 draws to get a position at least 0.45 away from the last one. If every
        // draw is too close, the last draw is used and lastRandomRatio is left unchanged.
        for (int i = 0; i < 50; i++) {
            if (Math.abs(randomRadio - lastRandomRatio) < 0.45f) {
                randomRadio = random.nextFloat();
            } else {
                lastRandomRatio = randomRadio;
                break;
            }
        }

        Logger.debug("randomRadio=" + randomRadio);

        // With ratio 0.5 the offset becomes -50+(int)(0.5*-166)=-133, moving the surface up by
        // somewhere between 50 and 216 px.
        topMargin += (int) (randomRadio * (topMaxMargin - topMinMargin));
        param.topMargin = topMargin;
        cameraSurfaceView.setLayoutParams(param);

        Logger.debug("cameraSurfaceViewParam, w=" + param.width + ",h=" + param.height + ",topMargin=" + param.topMargin + ",leftMargin=" + param.leftMargin);

        // Maps the visible circle back into preview pixels with the same random ratio. With the
        // numbers above: round=384 and margin=48, so left=48, right=432,
        // top=(int)((640-384-96)*0.5)+48=128 and bottom=512, a square the detector checks faces
        // against.
        Rect displayRect = new Rect();
        int round = (int) (realPreviewWidth * circleRatio + 0.5f);
        int margin = (realPreviewWidth - round) / 2;
        displayRect.left = margin;
        displayRect.right = realPreviewWidth - displayRect.left;
        displayRect.top = (int) ((realPreviewHeight - round - margin - margin) * randomRadio) + margin;
        displayRect.bottom = displayRect.top + displayRect.width();

        Logger.debug("displayRect=" + displayRect);

        detector.setDisplayRect(displayRect);
    }

    @Override
    public void onTipChanged(int tip) {
        int res = -1;
        // Only tips 1007, 1008 and 1002 have a prompt. Any other code leaves res at -1, and the
        // text stays as it is.
        if (tip == 1007) {
            res = R.string.face_detect_toast_too_close;
        } else if (tip == 1008) {
            res = R.string.face_detect_toast_too_far;
        }
        if (tip == 1002) {
            res = R.string.face_detect_action_movein_circle;
        }
        if (res > 0 && lastTipRes != res) {
            lastTipRes = res;
            titleTextView.setText(res);
            titleTextView.startAnimation(alphaAnimation);
        }
    }

    /**
     * 活体检测失败后退出
     */
    @Override
    public void onFailed(int bizCode, AuthParams authParams) {
        Logger.error("onFailed:" + bizCode);
        onAuthFailed(ErrorMessages.toErrorCode(bizCode), authParams.getResult());
        exitActivity();
    }

    @Override
    public void onPassed(AuthParams authParams) {
        // Swaps the blue scan frame for the green one and shows the pass text before reporting
        // success and closing.
        scanRectGreenImageView.setVisibility(View.VISIBLE);
        scanRectBlueImageView.setVisibility(View.INVISIBLE);
        titleTextView.setText(R.string.face_detect_auth_pass);
        titleTextView.setTextColor(getResources().getColor(R.color.faceCaptchaTipSuccess));
        if (soundPlayer != null) {
            soundPlayer.play(R.raw.face_ding);
        }
        onAuthSuccess(authParams.getResult());
        exitActivity();
    }

    public void exitActivity() {
        // Stops the scan line animation started in fitInView before the activity finishes.
        if (scanLineImageView != null) {
            scanLineImageView.clearAnimation();
        }
        finish();
    }

    //按键点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        Logger.info("KEYCODE" + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                Logger.info("KeyEvent.KEYCODE_BACK");
                consume = true;
                break;
            default:
                break;
        }
        // The back key is swallowed only while detection is running; in any other state it goes to
        // the default handling.
        return consume && authState.getState() == AuthState.DETECTING ? true : super.onKeyDown(
                keyCode, event);
    }
}
