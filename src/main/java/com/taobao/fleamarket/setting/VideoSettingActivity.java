/*
 * Lets the user pick one of three video playback settings. Each row click stores 0, 1 or 2 as
 * videoPlayEnvironment in the application's SettingDO, shows only that row's check image, records
 * the click and persists the change through updateSettingDO. initData reads the stored value on a
 * background global queue, falls back to a new SettingDO when none exists, and makes the matching
 * image visible on the UI thread.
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
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;

public class VideoSettingActivity extends BaseActivity {
    private SettingDO settingDO;
    /**
     * Check images for the three rows, in row order; a row click leaves exactly one of them
     * visible.
     */
    private ImageView imageOne,imageTwo,imageThree;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, VideoSettingActivity.class);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_video_config);
        // All three rows share the downLoadType listener, which tells them apart by view id.
        RelativeLayout one = (RelativeLayout) findViewById(R.id.video_setting_3G4G_and_wifi);
        one.setOnClickListener(downLoadType);
        RelativeLayout two  = (RelativeLayout) findViewById(R.id.video_setting_only_wifi);
        two.setOnClickListener(downLoadType);
        RelativeLayout three  = (RelativeLayout) findViewById(R.id.video_setting_close);
        three.setOnClickListener(downLoadType);
        imageOne = (ImageView) findViewById(R.id.imageone);
        imageTwo = (ImageView) findViewById(R.id.imagetwo);
        imageThree = (ImageView) findViewById(R.id.imagethree);
        initActionBar();
        initData();
    }

    public void initActionBar() {
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.video_setting_title_bar);
        titleBar.setBarClickInterface(this);
    }
    @Override
    public void parseSchemeIntent(Intent intent) {

    }


    private View.OnClickListener downLoadType = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Changes the application's SettingDO in place and then persists it with
            // updateSettingDO. Example: tapping video_setting_only_wifi stores 1, shows imageTwo,
            // hides imageOne and imageThree and records "OnlyWifi". A click from any other id
            // changes nothing, but updateSettingDO still runs.
            SettingDO settingDOTmp = ApplicationUtil.getFishApplicationInfo().getSettingDO();
            int id = view.getId();
            switch (id) {
                case R.id.video_setting_3G4G_and_wifi:
                    settingDOTmp.setVideoPlayEnvironment(0);
                    imageOne.setVisibility(View.VISIBLE);
                    imageTwo.setVisibility(View.GONE);
                    imageThree.setVisibility(View.GONE);
                    TBSUtil.ctrlClicked(VideoSettingActivity.this,"3g&Wifi");
                    break;
                case R.id.video_setting_only_wifi:
                    settingDOTmp.setVideoPlayEnvironment(1);
                    imageOne.setVisibility(View.GONE);
                    imageTwo.setVisibility(View.VISIBLE);
                    imageThree.setVisibility(View.GONE);
                    TBSUtil.ctrlClicked(VideoSettingActivity.this,"OnlyWifi");
                    break;
                case R.id.video_setting_close:
                    settingDOTmp.setVideoPlayEnvironment(2);
                    imageOne.setVisibility(View.GONE);
                    imageTwo.setVisibility(View.GONE);
                    imageThree.setVisibility(View.VISIBLE);
                    TBSUtil.ctrlClicked(VideoSettingActivity.this,"Close");
                    break;
                default:
                    break;
            }
            ApplicationUtil.getFishApplicationInfo().updateSettingDO();
        }
    };

    private void initData() {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                settingDO = ApplicationUtil.getFishApplicationInfo().getSettingDO();
                // When the application has no SettingDO, a new one is used only for display; it is
                // not stored back or persisted here.
                settingDO = (settingDO != null) ? settingDO : new SettingDO();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Makes only the matching image visible and hides none of the others; a
                        // stored value outside 0 to 2 turns no image on.
                        int video_ev = settingDO.getVideoPlayEnvironment();
                        switch (video_ev) {
                            case 0:
                                imageOne.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                imageTwo.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                imageThree.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
            }
        });
    }
}
