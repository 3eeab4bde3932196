// Stand-in for the feedback SDK: there is no feedback service; the user info is kept in memory,
// sync and update send nothing, and its feedback screen is the stand-in FeedbackActivity (kept on the device).
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.UserInfo;

import org.json.JSONObject;

public class FeedbackAgent {
    private final Context context;
    private UserInfo userInfo;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void sync() {
    }

    public boolean updateUserInfo() {
        return false;
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (userInfo != null && userInfo.getContact() != null) {
            intent.putExtra(FeedbackActivity.EXTRA_CONTACT, new JSONObject(userInfo.getContact()).toString());
        }
        context.startActivity(intent);
    }
}
