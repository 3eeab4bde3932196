/*
 * Builds an ACTION_SEND intent aimed at one activity inside the WeChat package and starts it from
 * the held activity; the two public methods differ only in the target activity name.
 */
package com.taobao.fleamarket.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.fleamarket.util.Toast;

/**
 * Shares a picture with text to WeChat through the system share intent: to a friend or to the
 * moments timeline.
 */
public class WeixinHelper {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private final Activity mActivity;

    public WeixinHelper(Activity activity) {
        mActivity = activity;
    }

    public void shareFriends(Uri imageUri, String text) {
        share(WEIXIN_PACKAGE + ".ui.tools.ShareImgUI", imageUri, text);
    }

    public void shareTimeline(Uri imageUri, String text) {
        share(WEIXIN_PACKAGE + ".ui.tools.ShareToTimeLineUI", imageUri, text);
    }

    private void share(String activityName, Uri imageUri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WEIXIN_PACKAGE, activityName));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The same text goes out under the standard EXTRA_TEXT and again under the extra key
        // Kdescription.
        intent.putExtra("Kdescription", text);
        // Any failure to start, such as the package or activity being absent, shows a toast that
        // WeChat is not installed instead of crashing.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.showText(mActivity, "未安装微信");
        }
    }
}
