// Stand-in for the feedback SDK: there is no feedback service; the user info is kept in memory,
// sync and update send nothing, and the SDK's own feedback screen is not there (logged).
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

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
        Log.i("FeedbackAgent", "no feedback service in this build");
    }
}
