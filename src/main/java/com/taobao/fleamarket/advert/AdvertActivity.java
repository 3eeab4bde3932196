/*
 * Shows a full-screen splash advert from the locally stored image described by the static
 * advertInfo, counts down its stay time and closes itself. startAdverActivity launches it only
 * when needStartAdverActivity finds the current time inside the advert's window and the image file
 * present via isExist. Tapping the image follows picLink before finishing, and the stop view just
 * finishes. The handler runs a once-per-second countdown that onResume starts and onDestroy
 * cancels, and finish replays the opening transition pair.
 */
package com.taobao.fleamarket.advert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;

import java.io.File;

public class AdvertActivity extends BaseActivity {

    /**
     * Shared across instances and read by the static helpers; it must be set before launch, since
     * onCreate finishes at once when it is null.
     */
    public static BootImgBean advertInfo = null;

    public static final String ADVERT_INFO = "ADVERT_INFO";

    public static final String BOOT_IMG_DIR = "BOOT_IMG_DIR";

    /**
     * Seconds left before the advert closes; starts at 4 and is replaced by the bean's stayTime
     * when that is present.
     */
    private int stopTime = 4;

    private FishNetworkImageView advertImageView;

    private FishTextView stopTimeView;

    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each message 1 shows the remaining seconds, decrements and reposts itself a second
            // later until stopTime reaches 0, then finishes. With stayTime 3 the label reads 3s,
            // 2s, 1s at seconds one to three and the activity closes at second four.
            if (msg.what == 1) {
                if (stopTime <= 0) {
                    finish();
                } else {
                    stopTimeView.setText(stopTime + "s");
                    stopTime--;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }

    };

    /* (non-Javadoc)
     * @see com.taobao.fleamarket.activity.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.other_advert_open, R.anim.other_advert_close);
        setContentView(R.layout.other_advert);
        advertImageView = (FishNetworkImageView) findViewById(R.id.other_advert_img);
        stopTimeView = (FishTextView) findViewById(R.id.other_stop_time);
        findViewById(R.id.stop_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 判断advertInfo存在
        if (advertInfo == null) {
            finish();
        } else {
            // 判断图地址图片存在
            File file = isExist(advertInfo);
            // A missing file leaves the view without an image, but the click handler and the
            // countdown are still set up.
            if (file != null) {
                if (advertInfo.isGif()) {
                    FishFrescoUtils.bindAnimationImageUrl(advertImageView, Uri.fromFile(file).toString());
                } else {
                    advertImageView.setImageUrl(Uri.fromFile(file).toString());
                }
            }
            advertImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any failure while jumping is swallowed, so the tap still ends with finish().
                    try {
                        if (advertInfo != null && !StringUtil.isEmptyOrNullStr(advertInfo.getPicLink())) {
                            JumpUtil.jump(AdvertActivity.this, advertInfo.getPicLink());
                        }
                    } catch (Throwable e) {}
                    finish();
                }
            });
            // 需要设置时间
            if (advertInfo != null && advertInfo.getStayTime() != null) {
                this.stopTime = advertInfo.getStayTime();
                stopTimeView.setText(stopTime + "s");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing pending messages before posting keeps a single countdown chain when the
        // activity resumes more than once.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * 判断本地广告是否存在
     * @param bootImgBean
     * @return
     */
    public static File isExist(BootImgBean bootImgBean) {
        try {
            // new File throws on a null path; the catch turns that, and any other error, into
            // null, which callers treat as no local image.
            File file = new File(bootImgBean.getPicLocalPath());
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.other_advert_open, R.anim.other_advert_close);
    }

    public static void startAdverActivity(Context context) {
        if (needStartAdverActivity(context)) {
            Intent intent = new Intent(context, AdvertActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 是否开启开屏广告
     * @param context
     * @return
     */
    public static boolean needStartAdverActivity(Context context) {
        boolean res = false;
        if (context != null && advertInfo != null && advertInfo.getStartTime() != null && advertInfo.getEndTime() != null) {
            long now = System.currentTimeMillis();
            // Both bounds are inclusive and compared with currentTimeMillis, so the times are read
            // as epoch milliseconds; start 1000 and end 2000 accept now from 1000 through 2000.
            if (advertInfo.getStartTime() <= now && advertInfo.getEndTime() >= now && isExist(advertInfo) != null) {
                res = true;
            }
        }
        return res;
    }

}
