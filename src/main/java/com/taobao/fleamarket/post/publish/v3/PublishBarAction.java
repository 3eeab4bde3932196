/*
 * Handles taps on the publish page's bar buttons. doAction first checks the name against the
 * configured mActions list, then sends it to the help or skill handler. Each handler records a
 * click with ArchiveTracker before opening its target.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.text.TextUtils;

import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.bar.BarAction;
import com.taobao.fleamarket.util.LogUtil;

import java.util.HashMap;

public class PublishBarAction extends BarAction {
    private static final String TAG = PublishBarAction.class.getSimpleName();

    public static final String ACTION_PUB_SKILL = "发布技巧";
    public static final String ACTION_PUB_HELP = "帮助";
    public static final String PUB_HELP_URL="https://help.example/index.html?source=app";
    @Override
    public void doAction(String name, HashMap<String, Object> parmas) {
        // A name is rejected if it is empty or not in mActions, so a null or empty mActions list
        // blocks every action.
        if (TextUtils.isEmpty(name) || mActions == null || mActions.size() == 0 || !mActions.contains(name)){
            LogUtil.error(TAG, "do action in publish page run into error, empty action name...return");
            return;
        }

        if (ACTION_PUB_SKILL.equals(name)){
            doSkill();
        }else if (ACTION_PUB_HELP.equals(name)){
            doHelp();
        }else{
            LogUtil.error(TAG, "do action in publish page run into error, action name=" + name);
        }
    }

    private void doHelp(){
        ArchiveTracker.trackClick(mContext, "Help");

        // Opens the fixed help page through JumpUtil using the bar's current context.
        JumpUtil.openUrl(mContext, PUB_HELP_URL);
        LogUtil.debug("publish.help","help url in pond page is:"+PUB_HELP_URL);
    }

    private void doSkill(){
        ArchiveTracker.trackClick(mContext, "Skill");
        // Shows the publish-tip floating view for the current context.
        FloatingViewActivity.startPublishTip(mContext);
    }
}
