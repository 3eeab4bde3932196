/*
 * Shows the intro screen before the liveness check. It looks up the auth context registered under
 * the liveness activity's class name, logs entry events and the starting volume, and sets up the
 * back, sound and start buttons. The start button leads, through the static startLiveness wrapper,
 * to goToLiveness. That method launches the liveness screen with this screen's extras and then
 * closes. Leaving by back reports failure code 159 instead.
 */
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.processor.AuthActivityProcessor;
import com.alibaba.security.biometrics.build.BackButtonListener;
import com.alibaba.security.biometrics.build.BaseActivity2;
import com.alibaba.security.biometrics.build.ConfigManager;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.build.SoundButtonListener;
import com.alibaba.security.biometrics.build.StartButtonListener;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.res.R;

public class FaceLivenessNavActitity extends BaseActivity2 {
    /**
     * Defaults to on and is replaced by the auth context's K_SOUNDON value when that key is
     * present.
     */
    public boolean soundOn = true;

    @Override
    public void onBackPressed() {
        // The exit event and the failure callback run after the base back handling on every back
        // press, including the one raised from onKeyDown.
        super.onBackPressed();
        //退出事件
        EventTracker.getInstance().track("10002", null);//埋点退出
        onAuthFailed(159, null);//退出
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The auth context must be found before it is handed to the event tracker and read for
        // sound settings below.
        authContext = AuthActivityProcessor.findAuthContext(FaceLivenessActivity.class.getName());

        EventTracker.getInstance().setAuthContext(authContext);
        //增加声音状态
        AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Records the current music volume when the sound option is on, else "0", so the tracked
        // value reflects what the user will hear.
        if(getSettings().getOptions().getBoolean("K_SOUNDON", true)){
            ConfigManager.getInstance().getTrackBundle().putString("vol_s", String.valueOf(current));
        }else {
            ConfigManager.getInstance().getTrackBundle().putString("vol_s", "0");
        }


        Bundle bundle = new Bundle();
        bundle.putString("nav", "1");
        // Records the entry events, with the nav flag set to "1" on the first one.
        EventTracker.getInstance().track("10000", bundle);
        EventTracker.getInstance().track("10001", null);

        setContentView(R.layout.face_nav_activity);

        // 参数，按钮
        Button backButton = (Button) findViewById(R.id.face_nav_title_bar_back_button);
        backButton.setOnClickListener(new BackButtonListener(this));

        Button soundButton = (Button)findViewById(R.id.face_nav_title_bar_sound_button);
        if(authContext != null && authContext.getExtras().containsKey("K_SOUNDON")){
            soundOn = authContext.getExtras().getBoolean("K_SOUNDON");
        }
        if (soundOn) {
            soundButton.setBackgroundResource(R.drawable.face_top_sound_on);
        } else {
            soundButton .setBackgroundResource(R.drawable.face_top_sound_off);
        }
        soundButton.setOnClickListener(new SoundButtonListener(this));

        Button startButton = (Button)findViewById(R.id.abface_nav_start);
        startButton.setOnClickListener(new StartButtonListener(this));

        //按钮位置事件
        WindowManager windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int w  = display.getWidth();
        int h = display.getHeight();

        RelativeLayout.LayoutParams startBottonParam = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
        // Scales a 1334-pixel-high design to the screen. For example, h=1920 puts the start button
        // 331 px above the bottom.
        startBottonParam.bottomMargin = h * 230/1334;
        startButton.setLayoutParams(startBottonParam);
    }

    //----------------------------------------view通信------------------------------------

    //进入mian
    public static void startLiveness(FaceLivenessNavActitity faceLivenessNavActitity) {
        faceLivenessNavActitity.goToLiveness();
    }

    public static AuthContext getAuthContext(FaceLivenessNavActitity faceLivenessNavActitity){
        return faceLivenessNavActitity.authContext;
    }

    //按键点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                Logger.info("KeyEvent.KEYCODE_BACK");
                // Reports the exit through onBackPressed and consumes the key.
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //进入方法
    private void goToLiveness() {
        // The same event code is tracked here as on back press, so it marks leaving this screen
        // either way.
        EventTracker.getInstance().track("10002", null);
        Context context = getApplicationContext();
        // Activity跳转Activity
        Intent tent = new Intent();
        tent.setClassName(context, FaceLivenessActivity.class.getName());
        // NEW_TASK is needed because the launch uses the application context rather than the
        // activity.
        tent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putAll(getIntent().getExtras());
        tent.putExtras(bundle);
        context.startActivity(tent);
        finish();
    }
    //----------------------------------------view通信------------------------------------


}
