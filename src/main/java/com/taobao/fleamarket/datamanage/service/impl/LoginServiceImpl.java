/*
 * Runs the app-side steps after a login or a logout. loginSuccess, which onLogined calls after its
 * checks, fires a user init request and refreshes the account's runtime state. It then loads the
 * guide mission and broadcasts USER_LOGIN with the outcome, starts TbwIntentService with action
 * login, asks for unread message counts and resets MissionManager. loginOut runs the reverse
 * steps: it tells the service to log out, resets missions, broadcasts USER_LOGOUT, logs out of the
 * MTOP SDK and unbinds the user state.
 */
package com.taobao.fleamarket.datamanage.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler;
import com.taobao.fleamarket.activity.comment.CommentHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.mission.IMissionService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.datamanage.mission.impl.MissionServiceImpl;
import com.taobao.fleamarket.datamanage.service.ILoginService;
import com.taobao.fleamarket.init.UserInfoInitConfig;
import com.taobao.fleamarket.service.TbwIntentService;
import com.taobao.fleamarket.util.AppContextHolder;
import com.jaltefen.message.TbwMessageSubject;
import com.jaltefen.message.TbwMessageSubjectUnReadReceiver;

import de.greenrobot.dao.query.QueryBuilder;

public class LoginServiceImpl implements ILoginService {

    /**
     * The mission service is looked up through DataManagerProxy by its interface and
     * implementation class; only loadGuideMission uses it.
     */
    private IMissionService missionService = DataManagerProxy.getService(IMissionService.class, MissionServiceImpl.class);

    @Override
    public void loginSuccess(Context activity) {

        // A null context falls back to the application context, so the broadcasts and the service
        // start below still have a Context.
        if (activity == null) {
            activity = AppContextHolder.getContext();
        }

        //初始化用户
        initUser();

        //设置用户账户运行环境
        UserInfoInitConfig.updateUserState(activity);
        //加载指引任务
        loadGuideMission(activity);

        //启动消息服务
        startLoginService(activity);

        //获取消息未读
        refreshUnRead();

        MissionManager.getInstance().reset();
    }

    /**
     * 登录成功后，启动消息服务
     *
     * @param activity
     */
    private void startLoginService(Context activity) {
        // A failure to start the service is caught, so the remaining login steps still run.
        try {
            Intent intent = new Intent(activity, TbwIntentService.class);
            intent.putExtra("action", "login");
            // Sends the logged-in user id from UserLoginInfo together with action login.
            intent.putExtra("userId", UserLoginInfo.getInstance().getUserId());
            activity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshUnRead() {
        try {
            TbwMessageSubjectUnReadReceiver receiver = CommentHelper.getUnReadReceiver();
            // The unread request is made only when a receiver is registered; the receiver itself
            // is not used any further.
            if (receiver != null) {
                TbwMessageSubject subject = CommentHelper.getInstance().getMessageManager().getTbwMessageSubject();
                subject.getUnRead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is done when a login fails.
     */
    @Override
    public void loginFailed(Context activity) {
    }

    @Override
    public void loginOut(Context activity) {
        // Unlike loginSuccess, there is no fallback here, so a non-null Context must be passed.
        Intent intent = new Intent(activity, TbwIntentService.class);
        intent.putExtra("action", "logout");
        activity.startService(intent);
        MissionManager.getInstance().reset();
        activity.sendBroadcast(new Intent("USER_LOGOUT"));
        // The MTOP SDK session ends after the logout broadcast, and the user state in
        // UserInfoInitConfig is unbound last.
        MtopExtSDKHandler.getMtopExtSDKDefault().logout();
        UserInfoInitConfig.unbindUserState(activity);
    }

    @Override
    public void onLogined(Activity activity) {
        // Runs only for a non-null Activity while UserLoginInfo reports a login; otherwise nothing
        // happens.
        if (activity != null
                && UserLoginInfo.getInstance().isLogin()) {
            try {
                // Turns off greenDAO SQL logging before the login work starts; the flag is static,
                // so it stays off for all later queries.
                QueryBuilder.LOG_SQL = false;
                loginSuccess(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initUser() {
        // Fires the user init API with login required, no CallBack and an empty process, so the
        // reply is ignored.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_user_init.api, Api.com_taobao_idle_user_init.version)
                .needLogin().execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), null) {
            @Override
            public void process(ResponseParameter responseParameter, Object responseValue) {

            }
        });
    }

    private void loadGuideMission(final Context activity) {
        try {
            // Both outcomes broadcast USER_LOGIN, with load_mission true on success and false on
            // failure, so receivers hear of the login either way.
            missionService.loadMission(Api.mission_guide, new BaseUiCallBack<BaseInfo>() {
                @Override
                public void onSuccess(BaseInfo baseInfo) {
                    Intent intent = new Intent("USER_LOGIN");
                    intent.putExtra("load_mission", true);
                    activity.sendBroadcast(intent);
                }

                @Override
                public void onFailed(BaseInfo errorInfo) {
                    Intent intent = new Intent("USER_LOGIN");
                    intent.putExtra("load_mission", false);
                    activity.sendBroadcast(intent);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the mission load is only printed, so loginSuccess
            // goes on to its remaining steps.
            e.printStackTrace();
        }
    }


}
