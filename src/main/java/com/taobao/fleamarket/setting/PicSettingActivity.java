/*
 * Lets the user set the wifipublish switch and choose one of three picture download modes, all
 * held in the app-wide SettingDO. initData reads SettingDO on a background queue, using a new
 * SettingDO when none is returned. It then shows the switch state and the check image for the
 * stored mode on the UI thread. Switch flips and row clicks write directly into the SettingDO
 * returned by getFishApplicationInfo and then call updateSettingDO.
 */
package com.taobao.fleamarket.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.ui.BaseSlidingToggleButton;
import com.taobao.fleamarket.ui.BaseSlidingToggleButton.OnCheckedChanageListener;
import com.taobao.fleamarket.ui.SlidingToggleButton;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;

public class PicSettingActivity extends BaseActivity{
	
	/**
	 * 自动上传图片开关
	 */
	private SlidingToggleButton wifiPublishToggle;

	/**
	 * These are the check marks for download modes 0, 1 and 2; onClick shows one of them and hides
	 * the other two.
	 */
	private ImageView imageOne;
	private ImageView imageTwo;
	private ImageView imageThree;
	/**
	 * Assigned on the background thread in initData and read in its UI-thread runnable; after that
	 * it is never null.
	 */
	private SettingDO settingDO;
	
	public static Intent createIntent(Context ctx) {
		Intent intent = new Intent(ctx, PicSettingActivity.class);
        return intent;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_pic_config);
		
		wifiPublishToggle = (SlidingToggleButton)findViewById(R.id.wifipublishtoggle);
		// Each call to toggleOnCheckedChangeListener builds a new listener.
		wifiPublishToggle.setOnCheckedChanageListener(toggleOnCheckedChangeListener());
		RelativeLayout one = (RelativeLayout)findViewById(R.id.downloadone);
		one.setOnClickListener(downLoadType);
		RelativeLayout two = (RelativeLayout)findViewById(R.id.downloadtwo);
		two.setOnClickListener(downLoadType);
		RelativeLayout three = (RelativeLayout)findViewById(R.id.downloadthree);
		three.setOnClickListener(downLoadType);
		imageOne = (ImageView)findViewById(R.id.imageone);
		imageTwo = (ImageView)findViewById(R.id.imagetwo);
		imageThree = (ImageView)findViewById(R.id.imagethree);
		initActionBar();
		initData();
	}
	@Override
	public void parseSchemeIntent(Intent intent) {
	}
	public void initActionBar() {
		((FishTitleBar)findViewById(R.id.title_bar)).setBarClickInterface(this);
	}
	
	private void initData(){
		// SettingDO is fetched off the main thread, and the view updates are posted back with
		// runOnUiThread because views may only be touched on the UI thread.
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			public void run() {
				settingDO = ApplicationUtil.getFishApplicationInfo().getSettingDO();
				// This fallback feeds only the display; the listeners below call getSettingDO
				// again instead of using this field.
				settingDO = settingDO != null ? settingDO : new SettingDO();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						boolean wifipublish = settingDO.getWifipublish();
						wifiPublishToggle.setChecked(wifipublish);
						int downLoadPic = settingDO.getDownLoadPic();
						// Any value outside 0 to 2 leaves all three images as the layout set them.
						switch (downLoadPic) {
							case 0:
							{
								imageOne.setVisibility(View.VISIBLE);
							}
							break;
							case 1:
							{
								imageTwo.setVisibility(View.VISIBLE);
							}
							break;
							case 2:
							{
								imageThree.setVisibility(View.VISIBLE);
							}
							break;
						}
					}
				});
			}
		});
	}
	
	/**
	 * 设置按钮状态监听
	 * @return
	 */
	private OnCheckedChanageListener toggleOnCheckedChangeListener() {
		return new OnCheckedChanageListener() {
			@Override
			public void onCheckedChanage(final BaseSlidingToggleButton slidingToggleButton,
					final boolean isChecked) {
				if (slidingToggleButton != null) {
					// Only wifipublishtoggle is handled; the change is written into the shared
					// SettingDO before updateSettingDO is called, so turning the switch on stores
					// wifipublish true.
					SettingDO settingDOTmp = ApplicationUtil.getFishApplicationInfo().getSettingDO();
					switch (slidingToggleButton.getId()) {
					case R.id.wifipublishtoggle:
						settingDOTmp.setWifipublish(isChecked);
						ApplicationUtil.getFishApplicationInfo().updateSettingDO();
						break;
					}
				}
			}
		};
	}
	
	/**
	 * For example, tapping downloadtwo stores 1, shows imageTwo, hides the other two and calls
	 * updateSettingDO. A click from any other id still reaches updateSettingDO with nothing
	 * changed.
	 */
	private View.OnClickListener downLoadType = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			SettingDO settingDOTmp = ApplicationUtil.getFishApplicationInfo().getSettingDO();
			int id = v.getId();
			switch (id) {
			case R.id.downloadone:
			{
				settingDOTmp.setDownLoadPic(0);
				imageOne.setVisibility(View.VISIBLE);
				imageTwo.setVisibility(View.GONE);
				imageThree.setVisibility(View.GONE);
			}
			break;
			case R.id.downloadtwo:
			{
				settingDOTmp.setDownLoadPic(1);
				imageOne.setVisibility(View.GONE);
				imageTwo.setVisibility(View.VISIBLE);
				imageThree.setVisibility(View.GONE);
			}
			break;
			case R.id.downloadthree:
			{
				settingDOTmp.setDownLoadPic(2);
				imageOne.setVisibility(View.GONE);
				imageTwo.setVisibility(View.GONE);
				imageThree.setVisibility(View.VISIBLE);
			}
			break;
			}
			ApplicationUtil.getFishApplicationInfo().updateSettingDO();
		}
	};
}
