/*
 * Builds the settings screen. onCreate inflates the layout and wires click listeners that open the
 * picture, video and message sub-screens, about, feedback, convention and sharing. It then shows
 * the person section and the logout button only for a logged-in user. initData loads the
 * application's SettingDO on a background global queue and posts its receiver mode back to the UI
 * thread for the toggle, while toggle changes write straight into that SettingDO and persist it
 * through updateSettingDO. Logout passes through a confirmation dialog and, on success, sets
 * LOGOUT_CODE as the result, finishes and opens the login page; the static helpers start this
 * screen for a result with request code 0.
 */
package com.taobao.fleamarket.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.gemini.Variable;
import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.BlackListActivity;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.forms.OptionalFormE1;
import com.taobao.fleamarket.forms.OptionalFormE3_SlidingToggle;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.BaseSlidingToggleButton;
import com.taobao.fleamarket.ui.SlidingToggleButton;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.user.person.edit.PersonInfoEditActivity;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.PreventDoubleClickUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

@PageName("Setting")
public class SettingsActivity extends BaseActivity{
    /**
     * Result code set just before finish after a successful logout, so a caller that used one of
     * the startActivityForResult helpers can see in onActivityResult that the user logged out.
     */
    public static final int LOGOUT_CODE = 0x101;
    /**
     * Assigned on the background queue in initData; the toggle listener does not use this field
     * but fetches the application's SettingDO again on each change.
     */
    private SettingDO settingDO;
    private SlidingToggleButton receiverModeToggle;
    /**
     * Remote switch variables with empty defaults; while the URL value is blank, initData leaves
     * the nearby entry and its divider line as the layout has them.
     */
    private static Variable<String> nearbyUrl = Variable.defineSwitch("fmSettingNearbyUrl", "");
    private static Variable<String> nearbyName = Variable.defineSwitch("fmSettingNearbyName", "");
    private View.OnClickListener aboutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(AboutActivity.createIntent(SettingsActivity.this));
        }
    };

    public View.OnClickListener picSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The fast double click guard keeps a quick second tap from stacking a second copy of
            // the sub-screen; the about, clear cache and convention listeners have no such guard.
            if(!PreventDoubleClickUtil.isFastDoubleClick()) {
                startActivity(PicSettingActivity.createIntent(SettingsActivity.this));
            }
        }
    };

    public View.OnClickListener videoSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!PreventDoubleClickUtil.isFastDoubleClick()) {
                startActivity(VideoSettingActivity.createIntent(SettingsActivity.this));
            }
        }
    };

    public View.OnClickListener msgSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!PreventDoubleClickUtil.isFastDoubleClick()) {
                startActivity(MsgSettingActivity.createIntent(SettingsActivity.this));
            }
        }
    };
    private View.OnClickListener clearCacheListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calls FishFrescoUtils.clearMemoryCache and shows the success toast straight away,
            // without checking any result of the clear.
            FishFrescoUtils.clearMemoryCache();
            Toast.showText(SettingsActivity.this, "清除图片缓存成功");
            SettingDO settingDO = new SettingDO();
        }
    };

    private View.OnClickListener conventionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The "Rule" control click is recorded before ConventionActivity is started.
            TBSUtil.ctrlClicked(SettingsActivity.this,"Rule");
            startActivity(new Intent(SettingsActivity.this, ConventionActivity.class));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws; the visible
        // title comes from the FishTitleBar inside setting_main instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_main);

        View aboutLayout = findViewById(R.id.aboutershoulayout);
        aboutLayout.setOnClickListener(aboutListener);

        View clearCacheLayout = findViewById(R.id.clearcachelayout);
        clearCacheLayout.setOnClickListener(clearCacheListener);

        View picSetting = findViewById(R.id.picsetting);
        picSetting.setOnClickListener(picSettingListener);

        View videoSetting = findViewById(R.id.videosetting);
        videoSetting.setOnClickListener(videoSettingListener);

        View msgSetting = findViewById(R.id.msgsetting);
        msgSetting.setOnClickListener(msgSettingListener);

        OptionalFormE3_SlidingToggle slidingToggle = (OptionalFormE3_SlidingToggle)findViewById(R.id.receivermodetoggle);
        // The toggle button sits inside the composite form view; receiverModeToggle must be
        // assigned here because the UI-thread runnable posted by initData dereferences it.
        receiverModeToggle = slidingToggle.getSlidingToggleButton();
        receiverModeToggle.setOnCheckedChanageListener(toggleOnCheckedChangeListener());

        View feedbackLayout = findViewById(R.id.bangzhulayout);
        feedbackLayout.setOnClickListener(goToWebViewUrl());

        View tellYourFriends = findViewById(R.id.tell_your_friends);
        tellYourFriends.setOnClickListener(shareListener());

        View conventionView = findViewById(R.id.idle_convention);
        // The convention row is optional in the layout, so it gets a listener only when
        // findViewById finds it.
        if (conventionView!=null) {
            conventionView.setOnClickListener(conventionListener);
        }

        initPersonView();
        initLogoutButton();
        initActionBar();

        // initData runs last, after every view it touches (the toggle, the nearby entry and its
        // line) has been looked up or wired.
        initData();
    }

    /**
     * Reads login state once. Logged out: the whole person section is hidden and its rows get no
     * listeners. Logged in: the section is shown and its profile edit and blacklist rows open
     * their screens.
     */
    private void initPersonView() {
        Boolean isLogin =  UserLoginInfo.getInstance().isLogin();
        View person = findViewById(R.id.person);
        if (!isLogin) {
            person.setVisibility(View.GONE);
        } else {
            person.setVisibility(View.VISIBLE);
            View personInfoEdit = findViewById(R.id.person_info);
            personInfoEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonInfoEditActivity.startActivity(SettingsActivity.this);
                }
            });

            View personShield = findViewById(R.id.person_shield);
            personShield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlackListActivity.startActivity(SettingsActivity.this);
                }
            });
        }
    }

    /**
     * Registers this activity as the click handler for the layout's FishTitleBar.
     */
    public void initActionBar() {
        FishTitleBar bar = (FishTitleBar) findViewById(R.id.title_bar);
        bar.setBarClickInterface(this);
    }

    /**
     * Shows the logout button only for a logged-in user; the button itself is handed to the
     * listener so the dialog's success path can hide it.
     */
    private void initLogoutButton() {
        Boolean isLogin =  UserLoginInfo.getInstance().isLogin();
    	View logoutButton = findViewById(R.id.logout);
    	if (!isLogin) {
    		logoutButton.setVisibility(View.GONE);
    	}else{
    		logoutButton.setVisibility(View.VISIBLE);		
    		logoutButton.setOnClickListener(logoutListener(logoutButton));
    	}
    	
    }
    
    /**
     * No scheme parameters are read for this screen, so the body is empty.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    private void initData(){
    	// Reads the stored settings on the default global queue, keeps them in the settingDO field
    	// and mirrors the stored receiver mode in the toggle on the UI thread.
    	DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                 // Runs off the UI thread; the receiver mode is copied into a final local so the
                 // posted runnable applies the value read here even if the field changes later.
                 settingDO = ApplicationUtil.getFishApplicationInfo().getSettingDO();
     	         final boolean receiverMode = settingDO.getReceivermode();
    	         runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         receiverModeToggle.setChecked(receiverMode);
                     }
                 });
            }
        });

        // For example, with a non-blank URL and name the divider line and the entry become
        // visible, the entry's left text shows the name (empty when null) and a tap jumps to the
        // URL read at click time.
        if (StringUtil.isNotBlank(nearbyUrl.getValue())) {
            View lineView = findViewById(R.id.idle_related_products_line);
            lineView.setVisibility(View.VISIBLE);

            OptionalFormE1 nearbyEntry = (OptionalFormE1)findViewById(R.id.idle_related_products);
            TextView nearbyEntryText=nearbyEntry.getLeftView();
            nearbyEntryText.setText(StringUtil.defaultEmptyIfNull(nearbyName.getValue()));
            nearbyEntry.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    JumpUtil.jump(SettingsActivity.this, nearbyUrl.getValue());
                }
            });
            nearbyEntry.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener logoutListener(final View logout){
    	return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog(logout);			
			}
		};
    }
    
	/**
	 * Opens FeedbackWebViewActivity with a null second argument, and only when the click delivers
	 * a non-null view.
	 */
	private View.OnClickListener goToWebViewUrl() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null) {
					FeedbackWebViewActivity.startActivity(SettingsActivity.this, null);
				}
			}
		};
	}

	/**
	 * On every change, fetches the application's current SettingDO, sets receivermode to the new
	 * state and calls updateSettingDO to persist it; a callback with a null button changes
	 * nothing.
	 */
	private BaseSlidingToggleButton.OnCheckedChanageListener toggleOnCheckedChangeListener() {
		return new BaseSlidingToggleButton.OnCheckedChanageListener() {
			@Override
			public void onCheckedChanage(BaseSlidingToggleButton slidingToggleButton, boolean isChecked) {
				if (slidingToggleButton != null) {
                    SettingDO settingDOTmp = ApplicationUtil.getFishApplicationInfo().getSettingDO();
                    settingDOTmp.setReceivermode(isChecked);
                    ApplicationUtil.getFishApplicationInfo().updateSettingDO();
				}
			}
		};
	}

	private View.OnClickListener shareListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare();
			}
		};
	}

    /**
     * Builds the share payload from string resources and the launcher icon, decoding a new bitmap
     * on every tap, records the "Sharing" click and shows the share panel.
     */
    private void doShare(){
        String title = getResources().getString(R.string.tell_your_friends_title);
        String content=getResources().getString(R.string.app_share_content);
        String url=getResources().getString(R.string.app_share_url);
        Bitmap icon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ShareParam shareParam=new ShareParam();
        shareParam.setTitle(title);
        shareParam.setBitmap(icon);
        shareParam.setUrl(url);
        shareParam.setText(content);

        TBS.Adv.ctrlClicked(CT.Button,"Sharing");

        ShareSDK.getInstance(this, "app", "", shareParam).show();
	}
    
    
    /**
     * The dialog's positive button starts the logout and the negative button only dismisses; the
     * logout button is hidden only after logout succeeds.
     */
    protected void logoutDialog( final View logout) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("亲,您确认要注销?");
			
		builder.setTitle("闲鱼");
		
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {

                FishLogin.logout(new LoginCallBack() {

                    @Override
                    public void onSuccess(){
                        // onSuccess delegates to onLogout so both callbacks run the same teardown.
                        onLogout();
                    }
                    @Override
                    public void onLogout() {
                        // setResult comes before finish because Android hands a result to the
                        // caller only if it was set before the activity finishes; the dialog is
                        // dismissed first so its window is not left attached to a finishing
                        // activity.
                        dialog.dismiss();
                        logout.setVisibility(View.GONE);
                        setResult(LOGOUT_CODE);
                        finish();
                        FishLogin.openLoginPage(ApplicationUtil.getTaoBaoApplication());
                    }

                    @Override
                    public void onFailed(){
                        // On failure the dialog closes but the screen and the logout button stay,
                        // so the user can try again.
                        dialog.dismiss();
                        Toast.showText(SettingsActivity.this,"注销失败,请重试!");
                     }
                 });
			}			
		});
		
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}		
		});

		builder.create().show();
		
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item closes this screen; every other item goes to the base handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts the screen with request code 0 so LOGOUT_CODE reaches the activity's
     * onActivityResult; a null activity does nothing.
     */
    public static void startActivityForResult(Activity activity){
        if(null != activity ){
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivityForResult(intent , 0);
        }
    }

    public static void startActivityForResult(Fragment fragment){
        // Needs the fragment to be attached to an activity for the Intent's context; the result
        // then goes to the fragment's onActivityResult with request code 0.
        if( null != fragment && null != fragment.getActivity()){
            Intent intent = new Intent(fragment.getActivity() , SettingsActivity.class);
            fragment.startActivityForResult(intent , 0);
        }
    }

}
