package com.taobao.fleamarket.detail.helper;

import android.content.Context;

import com.taobao.fleamarket.detail.bean.ActivityDO;
import com.taobao.fleamarket.detail.util.ItemDetailUtils;

import java.util.ArrayList;

/**
 * What kind of activity a topic item stands for, and the picture viewer of its comments.
 */
public class ActivityChecker {

    /** Users sign up for it by commenting. */
    public static boolean isSignUpActivity(ActivityDO activityDO) {
        return activityDO != null && activityDO.type == ActivityDO.ActivityType.SIGN_UP.type;
    }

    public static boolean isTeamBuyActivity(ActivityDO activityDO) {
        return activityDO != null && activityDO.type == ActivityDO.ActivityType.TEAM_BUY.type;
    }

    /** Opens the full-screen viewer on picUrls at position. */
    public static void showImageBrowser(Context context, int position, ArrayList<String> picUrls, int videoType) {
        ItemDetailUtils.fullScreenDetail(context, position, picUrls, videoType);
    }
}
