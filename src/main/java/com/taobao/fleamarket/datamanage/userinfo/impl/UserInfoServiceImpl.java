/*
 * Implements the user info service by sending mtop requests through the JustEasy and
 * AdvanceEasyMtop builders. The id and nick page lookups each build a parameter map holding the
 * app key plus one identifying key, then hand it to a shared private helper that calls the same
 * page-info API. The detail fetch and the update ask for login; the page lookups do not. Update
 * sends a single bean field, read by name, and answers the UI callback itself, writing the outcome
 * into the same bean it was given.
 */
package com.taobao.fleamarket.datamanage.userinfo.impl;

import android.app.Activity;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.bean.BaseParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.BaseMtopApiRemoteCallback;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.userinfo.IUserInfoService;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.remoteobject.mtop.AdvanceEasyMtop;
import com.taobao.fleamarket.remoteobject.mtop.AdvanceMtopRemoteCallback;
import com.taobao.fleamarket.util.SingleUiTask;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.util.ReflectUtil;

import org.jetbrains.annotations.NotNull;

public class UserInfoServiceImpl implements IUserInfoService {

    @Override
    public void getIdleUserInfo(final UserInfoBean requestInfo, final BaseUiCallBack<UserInfoBean> baseUiCallBack) {

        // No parameter map is sent; the request bean goes only to BaseMtopApiRemoteCallback along
        // with the UI callback, and the reply is typed as UserInfoBean.
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.user.info.get", "1.0")
                .needLogin()
                .returnClassIs(UserInfoBean.class)
                .execute(new BaseMtopApiRemoteCallback<UserInfoBean>(requestInfo, baseUiCallBack));
    }

    @Override
    public void getIdleUserPageInfoById(@NotNull Activity activity, @NotNull String userId, @NotNull BaseUiCallBack<UserInfoBean> uiCallBack) {
        //-> params
        Map<String, String> params = new HashMap<>();
        // The id and nick lookups differ only in this second key: userId here, nick in the sibling
        // method.
        params.put("appKey", EnvUtil.ENV_PROPERTIES.getAppKey());
        params.put("userId", userId);

        getIdleUserPageInfo(activity, params, uiCallBack);
    }

    @Override
    public void getIdleUserPageInfoByNick(@NotNull Activity activity, @NotNull String nick, @NotNull BaseUiCallBack<UserInfoBean> uiCallBack) {
        //-> params
        Map<String, String> params = new HashMap<>();
        params.put("appKey", EnvUtil.ENV_PROPERTIES.getAppKey());
        params.put("nick", nick);

        getIdleUserPageInfo(activity, params, uiCallBack);
    }

    /**
     * The Activity is passed on to AdvanceMtopRemoteCallback together with the UI callback, and
     * the request is not marked as needing login.
     */
    private void getIdleUserPageInfo(@NotNull Activity activity, @NotNull Map<String, String> params, @NotNull final BaseUiCallBack<UserInfoBean> baseUiCallBack) {
        AdvanceEasyMtop.get()
                .apiAndVersionIs("com.taobao.idle.user.page.info", "1.0")
                .parameterIs(params)
                .returnClassIs(UserInfoBean.class)
                .execute(new AdvanceMtopRemoteCallback(activity, baseUiCallBack));

    }

    @Override
    public void update(final UserInfoBean requestInfo, String element, final BaseUiCallBack<UserInfoBean> baseUiCallBack) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appKey", EnvUtil.ENV_PROPERTIES.getAppKey());
        // The parameter key is the field name itself and the value is that field of the bean read
        // by reflection and turned into a string, so passing "nick" sends the key nick with the
        // bean's nick value.
        parameters.put(element, ReflectUtil.getFieldValueByName(element, requestInfo).toString());

        // No return class is set, and both outcomes hand the caller the request bean itself rather
        // than a parsed reply.
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.user.page.update", "2.0")
                .parameterIs(parameters)
                .needLogin()
                .execute(new MtopRemoteCallback() {
                    @Override
                    public void onMtopReturn(RemoteContext remoteContext, Map<String, Object> extraData, MtopBaseReturn mtopReturn) {
                        // A failure needs at least one ret code whose first entry is not SUCCESS
                        // in any letter case; a reply with zero ret codes, or a first code of
                        // success, goes to onSuccess.
                        if (mtopReturn.retCount() >= 1 && !"SUCCESS".equalsIgnoreCase(mtopReturn.getRetCodeAtIndex(0))) {
                            requestInfo.setWhat(ResponseParameter.FAILED);
                            requestInfo.setCode(mtopReturn.getRetCodeAtIndex(0));
                            // The server message is used unless it equals the empty string, in
                            // which case the description is used.
                            if (!"".equals(mtopReturn.getMsg())) {
                                requestInfo.setMsg(mtopReturn.getMsg());
                            } else {
                                requestInfo.setMsg(mtopReturn.getDesc());
                            }
                            // Callbacks run inside a started SingleUiTask rather than directly
                            // inside the mtop callback.
                            new SingleUiTask(new Runnable() {
                                @Override
                                public void run() {
                                    baseUiCallBack.onFailed(requestInfo);
                                }
                            }).start();
                        } else {

                            new SingleUiTask(new Runnable() {
                                @Override
                                public void run() {
                                    baseUiCallBack.onSuccess(requestInfo);
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> extraData, Exception mtopException) {
                        // The code is left untouched here, and the message is set only when an
                        // exception object is present.
                        requestInfo.setWhat(ResponseParameter.FAILED);
                        if (mtopException != null) {
                            requestInfo.setMsg(mtopException.getMessage());
                        }
                        new SingleUiTask(new Runnable() {
                            @Override
                            public void run() {
                                baseUiCallBack.onFailed(requestInfo);
                            }
                        }).start();
                    }
                });

    }
}
