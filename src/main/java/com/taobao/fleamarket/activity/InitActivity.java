/*
 * Shows the launch screen, runs the app's start-up work on a background thread, then routes to the
 * main screen, sometimes via a countdown splash image and a one-time guide video. onCreate reads
 * the splash path and countdown length, and onStart starts the init thread once. That thread posts
 * a message whose arg1 picks the next step on the main-thread handler. Step 6 loads the splash
 * image and leads to step 5, which ticks the countdown each second until it sends SUCCESS. SUCCESS
 * opens the guide video on first run, or the main screen otherwise, and the skip button and back
 * key clear pending messages.
 */
package com.taobao.fleamarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.HotpatchFlags;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.advert.AdvertActivity;
import com.taobao.fleamarket.advert.SplashScreenUtils;
import com.taobao.fleamarket.advert.BootImgBean;
import com.taobao.fleamarket.activity.jump.IntentJumpHelper;
import com.taobao.fleamarket.activity.login.LoginConfig;
import com.taobao.fleamarket.chatwindow.ChatManager;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveManager;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.script.ScriptDataController;
import com.taobao.fleamarket.guide.view.GuideVideoView;
import com.taobao.fleamarket.imageview.ImageLoadHelper;
import com.taobao.fleamarket.init.IdleFishInitConfig;
import com.taobao.fleamarket.ui.widget.FishButton;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.CacheStore;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.WifiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;

public class InitActivity extends Activity{
    /**
     * Seconds left on the splash countdown; initViews replaces this default from
     * SplashScreenUtils, and each step-5 message lowers it by one.
     */
    private int stopTime=4;
    /**
     * Guards onStart so the init thread starts only once per activity instance.
     */
    private boolean initThreadStarted = false;
    /**
     * Local path of the splash image; null skips the splash and countdown steps, so the init
     * thread posts SUCCESS directly.
     */
    private String splashPath;
    private FishTextView stopTimeText;
    /**
     * 1s 后开始跳转
     */
    public static final int DELAY_MILLIS = 1000;
    /**
     * 通信线程成功
     */
    public static final int SUCCESS = 0;
    /**
     * 初始化方案成功了
     */
    public static final int INIT_SUCCESS = 10;
    private View skipView;
    /**
     * Built while the activity is constructed on the main thread, so messages posted from the init
     * thread are handled on the UI thread; every case is keyed on msg.arg1, not msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Used only by error codes 1, 2 and 3, where it replaces the whole layout with a
            // message.
            Button button=new FishButton(InitActivity.this);
            switch (msg.arg1) {
                case SUCCESS:
                    Intent intent=buildMainIntent();
                    // getPreferences is this activity's private preferences file; firstTime
                    // defaults to true, so a fresh install shows the guide video, and
                    // showGuideVideo then stores false.
                    SharedPreferences mPreferences = getPreferences(MODE_PRIVATE);
                    boolean firstTime=mPreferences.getBoolean("firstTime",true);
                    if(firstTime){
                        showGuideVideo(mPreferences);
                    }else{
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Countdown tick: while time remains it shows the seconds left and re-posts itself
                // after one second. For example, stopTime 3 shows 3s, 2s and 1s, and the fourth
                // tick sends SUCCESS about three seconds after the splash appeared.
                case 5: {
                    Message ms = new Message();
                    ms.arg1 = SUCCESS;
                	if(stopTime > 0 && splashPath != null){
                    	if(stopTimeText != null){
                    		stopTimeText.setText((stopTime) +"s");
                    	}
                    	stopTime--;
                		ms.arg1 = 5;//循环
                        handler.sendMessageDelayed(ms, DELAY_MILLIS);
                    }else{
                    	handler.sendMessage(ms);
                    }
                    break;
                }
                // Splash step: if the image file exists, it shows the skip button, fades the image
                // in and starts the countdown with an immediate step 5; a missing file or any
                // error goes straight to SUCCESS.
                case 6: {
                    Message _ms = new Message();
                    try {
                    	ImageView imageView = (ImageView) findViewById(R.id.init_image_top);
                		File file = new File(splashPath);
                    	if(file.exists()){
                    		_ms.arg1 = 5;
                    		skipView.setVisibility(View.VISIBLE);
                    		FileInputStream fis = new FileInputStream(file);
                            Animation animation = AnimationUtils.loadAnimation(InitActivity.this, R.anim.init_animation_alpha);
                            imageView.startAnimation(animation);
							try {
								imageView.setImageBitmap(BitmapFactory.decodeStream(fis));
							} finally {
								// Closing in finally releases the stream even when decoding
								// throws; that throw is then caught below and turns into SUCCESS.
								fis.close();
							}
                    	}else{
                    		_ms.arg1 = SUCCESS;
                    	}
                    } catch (Throwable e) {
                    	_ms.arg1 = SUCCESS;
                    }
                    handler.sendMessage(_ms);
                    break;
                }
                // Adds one more second before navigating.
                case INIT_SUCCESS:
                    Message m=handler.obtainMessage();
                    m.arg1=SUCCESS;
                    handler.sendMessageDelayed(m,DELAY_MILLIS);
                    break;
                case 1:
                    button.setText("亲,你的应用程序出现了问题,请清空缓存重试 !!!!");
                    setContentView(button);
                    break;
                case 2:
                    button.setText("亲,你的应用程序存在安全隐患，请下载官方软件 !!!!");
                    setContentView(button);
                    break;
                case 3:
                	button.setText("亲,你的应用程序存在安全隐患，请下载官方软件 !!!!");
                    setContentView(button);
                    break;
                default:
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.init_activity_layout);
        initViews();
        IdleFishInitConfig.getInstance().cleanInitMainProcess();
        // Class.forName loads and initializes these classes now rather than at their first use;
        // failures are ignored.
        preloadClasses();
    }
    
    private void initViews() {
        // Failures are swallowed; if one happens before the splash lookup, splashPath stays null
        // (no splash) and stopTime keeps its default of 4.
        try {
            setupLogo();
            stopTimeText = (FishTextView)findViewById(R.id.init_stop_time);
            skipView = findViewById(R.id.init_times);
            skipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The skip button appears only in step 6, after the init message has been
					// handled, so clearing the queue stops the countdown and SUCCESS is sent once
					// from here.
					handler.removeCallbacksAndMessages(null);
					Message ms = new Message();
	                ms.arg1 = SUCCESS;
	                handler.sendMessage(ms);
				}
			});
			splashPath = SplashScreenUtils.getSplashScreen(this);
			stopTime = SplashScreenUtils.getSplashScreenTime(this);
			Log.d("terry", "splashScreenPath=" + splashPath + " stopTime" + stopTime);
        } catch (Throwable e) {
        }
    }
    
    private void preloadClasses() {
        try {
            //提前加载类
            Class.forName("android.os.AsyncTask");
            Class.forName("com.taobao.login4android.session.SessionManager");
            Class.forName("com.taobao.fleamarket.util.SampleDownload");
        } catch (Throwable e) {
        }
    }
    
    /**
     * Runs start-up work off the UI thread, then posts the next step to the activity's handler;
     * splashPath is already set when this reads it, because onStart follows onCreate.
     */
    private void startInitThread(){
    	new Thread() {
    		// Shadows the activity's handler field; setHandler fills it with that same handler
    		// before start(), so the post at the end reaches the UI thread.
    		private Handler handler = null;
            @Override
            public void run() {
                IdleFishInitConfig.getInstance().initMainProcessConfig(getApplication());
                long delay = DELAY_MILLIS;
                Log.i("lvbin", "initActivity");
                // Clears the pending hotpatch flag; the delay stays at DELAY_MILLIS either way.
                if (HotpatchFlags.pending) {
                    HotpatchFlags.pending = false;
                    Log.i("lvbin", "initActivity initHotpatch");
                    delay = DELAY_MILLIS;
                    if (delay < 0)
                        delay = 0;
                }

                initLogin();

                ArchiveManager.getInstance().attach(InitActivity.this);
                ChatManager.getInstance().start();

                // A failure anywhere in this block is reported, and the thread still goes on to
                // post its navigation message.
                try {
                    Object obj = CacheStore.readObject(
                            AppContextHolder.getContext(),
                            "ADVERT_INFO");
                    // A missing cache entry, or an object of another type, clears the advert info.
                    if (obj != null && obj instanceof BootImgBean) {
                        AdvertActivity.advertInfo = ((BootImgBean) obj);
                        if (AdvertActivity.advertInfo.getPicLocalPath() != null) {
                            ImageLoadHelper.load(Uri.fromFile(
                                    new File(AdvertActivity.advertInfo
                                            .getPicLocalPath())).toString());
                        }
                    } else
                        AdvertActivity.advertInfo = null;
                    ScriptDataController.getInstance(InitActivity.this).init();
                    WifiUtils.getInstance().bind(InitActivity.this);
                } catch (Throwable e) {
                    ArchiveTracker.report("ReadCacheData.BootImgBean", e);
                }

                // Goes to the splash step only when a splash image exists and no advert screen is
                // due (MainActivity then shows it); otherwise it navigates directly. Sent after all init above,
                // with a one-second delay.
                Message ms = new Message();
                ms.arg1 = SUCCESS;
                if (splashPath != null && !AdvertActivity.needStartAdverActivity(InitActivity.this)){
                	ms.arg1 = 6;
                }
                handler.sendMessageDelayed(ms, delay);
                // The navigation message is already queued, so launch reporting does not hold it
                // up.
                reportLaunch();
            }
            public Thread setHandler(Handler handler) {
				this.handler = handler;
				return this;
			}
        }.setHandler(handler).start();
    }
    private void initLogin(){
        //初始化登陆界面
        TaobaoLogin.getInstance().initUI(LoginConfig.getConfig());
        //自动登陆
        TaobaoLogin.getInstance().autoLogin(new LoginCallBack());
    }
    /**
     * Joins the launch intent's categories with "|" and reports the launch as Initiative when one
     * of them is the launcher category, else Passive. For example, {LAUNCHER} gives
     * "categories=android.intent.category.LAUNCHER|", and with no categories the single param is
     * null. Any error is swallowed.
     */
    private void reportLaunch(){
        //埋点入口，1012
        try{
            Intent intent = getIntent();
            String[] categoriesArray = null;
            String categories = "";
            boolean isLauncher=false;
            Set<String> categoriesSet = intent.getCategories();
            if(categoriesSet != null && categoriesSet.size() > 0){
                categoriesArray = categoriesSet.toArray(new String[categoriesSet.size()]);
                if(categoriesArray != null){
                    for(String s : categoriesArray){
                        if(StringUtil.isEqual("android.intent.category.LAUNCHER",s)) isLauncher = true;
                        categories = categories.concat(s).concat("|");
                    }
                }
            }
            String[] params = new String[]{
                    categoriesArray != null ? "categories=" + categories : null,
            };
            ArchiveTracker.report(1012, null ,isLauncher ? "Initiative" :"Passive",params);
        }catch(Throwable e){}
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs only on the first start, so returning to this activity does not repeat the
        // init work or post a new navigation message.
        if (!initThreadStarted) {
            initThreadStarted = true;
            startInitThread();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Storing the new intent makes buildMainIntent and reportLaunch use the latest one.
    	setIntent(intent);
    }

    /**
     * Swaps the launch layout for the guide video; Next opens the main screen and Close just
     * finishes. If set-up throws, it opens the main screen directly. firstTime is cleared in every
     * case, so the video is not offered again even after a failure.
     */
    private void showGuideVideo(SharedPreferences mPreferences) {
        try{
            ViewStub guideVideo = (ViewStub) findViewById(R.id.guide_video_viewstub);
            guideVideo.inflate();
            findViewById(R.id.fl_init).setVisibility(View.GONE);
            final GuideVideoView guideVideoView = (GuideVideoView) findViewById(R.id.guide_video_view);
            guideVideoView.setCallback(new GuideVideoView.Callback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onClose() {
                    finish();
                }

                @Override
                public void onNext() {
                    Intent mainintent = new Intent();
                    mainintent.setClassName(InitActivity.this,"com.taobao.fleamarket.activity.MainActivity");
                    // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                    // stacking a new one.
                    mainintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mainintent);
                    finish();
                    guideVideoView.close();
                }
            });
            guideVideoView.setVisibility(View.VISIBLE);
            guideVideoView.start();
        }catch (Throwable e){
            Intent mainintent = new Intent();
            mainintent.setClassName(InitActivity.this,"com.taobao.fleamarket.activity.MainActivity");
            mainintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mainintent);
            finish();
        }

        SharedPreferences.Editor editor=mPreferences.edit();
        editor.putBoolean("firstTime",false);
        // commit writes synchronously, so the flag is stored before this returns.
        editor.commit();
    }
    /**
     * When IntentJumpHelper.shouldJump accepts the launch intent, it is reused so its data and
     * extras reach MainActivity; otherwise a blank intent is used. Either way, the target class
     * becomes MainActivity.
     */
    private Intent buildMainIntent(){
        Intent intent=null;
            intent=getIntent();
            if(IntentJumpHelper.shouldJump(InitActivity.this,intent)){
            }else{
                intent=new Intent();
            }
        intent.setClassName(InitActivity.this,"com.taobao.fleamarket.activity.MainActivity");
        return intent;
    }

    
    /**
     * 显示logo
     */
    private void setupLogo() {
        ImageView mImageView = (ImageView) findViewById(R.id.init_image_bottom);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        int screenW = DisplayUtil.getScreenWidth(InitActivity.this);
        // Logo width is 60% of screen width; for example, a 1080-pixel-wide screen gives a
        // 648-pixel logo.
        int width = (int) (screenW * 0.6);
        layoutParams.width = width;
        String channel = EnvConfig.current.getChannal();
        // Two channel values each pick their own logo; any other channel keeps the image set in
        // the layout.
        if("270200".equals(channel)){
            mImageView.setImageResource(R.drawable.init_logo_360);
        }else if("10002089".equals(channel)){
            mImageView.setImageResource(R.drawable.init_logo_huawei);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clears pending messages so no delayed step starts another activity after back finishes
        // this one.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

}
