package com.taobao.fleamarket.subject.view;

import android.app.Activity;

import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.ponds.chat.PondsChatActivity;
import com.taobao.fleamarket.post.subject.bean.PostSubjectBean;

/**
 * The actions of a pond's topic list: publish a topic in the pond, or open the pond's group chat.
 */
public class SubjectActionHelper {
    /** Publish a topic; the editor answers 201 with the new topic's id. */
    public static final int ACTION_TYPE = 1;
    public static final int GROUP_CHAT = 2;
    public static final int REQUEST_PUBLISH = 1001;

    public void publish(FishPondInfo pondInfo, Activity activity, int actionType) {
        performAction(pondInfo, activity, actionType);
    }

    public void performAction(FishPondInfo pondInfo, Activity activity, int actionType) {
        if (pondInfo == null || activity == null) {
            return;
        }
        if (actionType == GROUP_CHAT) {
            PondsChatActivity.startActivity(activity, pondInfo);
        } else if (actionType == ACTION_TYPE) {
            PostSubjectBean bean = new PostSubjectBean();
            bean.fishPoolId = pondInfo.id;
            // from the topic list ("subject"), so that the editor answers 201
            NavigationHelper.startIntent(activity, REQUEST_PUBLISH,
                    NavigationHelper.buildIntent("fleamarket://postsubject?_from__=subject", bean));
        }
    }
}
