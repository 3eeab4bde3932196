/*
 * Implements SesameService by sending each call as an mtop request through the JustEasy builder.
 * Each method takes its API name and version from an Api constant, adds a parameter map when the
 * call has inputs, names the result class to parse into, and executes with an MTopCallback built
 * from a fresh response object and the caller's callback. The anonymous callback's process casts
 * the parsed data into that response's data field. getPhoneAndId, pairGet, authRedirect and
 * getScore add needLogin; checkAuth and popUpInfo do not.
 */
package com.taobao.fleamarket.user.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class SesameServiceImpl implements SesameService {

    @Override
    public void getPhoneAndId(final CallBack<UserInfo> callBack) {
        // No parameter map is set; the request carries only its API and version.
        JustEasy.getMtop().
                apiAndVersionIs(Api.com_taobao_idle_zhima_user_verify_get.api,
                        Api.com_taobao_idle_zhima_user_verify_get.version)
                .returnClassIs(UserInfo.Info.class)
                .needLogin()
                .execute(new MTopCallback(new UserInfo(), callBack) {
                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        setResponseData((UserInfo) mResponseParameter, data);
                    }

                    public void setResponseData(UserInfo mResponseParameter, Object data) {
                        mResponseParameter.data = (UserInfo.Info) data;
                    }
                });
    }


    @Override
    public void pairGet(final Long ownerUserId, final Boolean ignore, final CallBack<pairInfo> callBack) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        // Both values are put as given; a HashMap accepts null for either.
        parameter.put("ownerUserId", ownerUserId);
        parameter.put("ignore", ignore);
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_zhima_user_pair_get.api,
                        Api.com_taobao_idle_zhima_user_pair_get.version)
                .parameterIs(parameter)
                .returnClassIs(pairInfo.pairResult.class)
                .needLogin()
                .execute(new MTopCallback(new pairInfo(), callBack) {
                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        setResponseData((pairInfo) mResponseParameter, data);
                    }

                    public void setResponseData(pairInfo mResponseParameter, Object data) {
                        mResponseParameter.data = (pairInfo.pairResult) data;
                    }
                });

    }


    @Override
    public void checkAuth(final String ownerUserId, final CallBack<AuthInfo> callBack) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        // The owner id is sent under the key userId, not ownerUserId.
        parameter.put("userId", ownerUserId);
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_zhima_auth_check.api,
                        Api.com_taobao_idle_zhima_auth_check.version)
                .parameterIs(parameter)
                .returnClassIs(AuthInfo.authInfoResult.class)
                .execute(new MTopCallback(new AuthInfo(), callBack) {
                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        setResponseData((AuthInfo) mResponseParameter, data);
                    }

                    public void setResponseData(AuthInfo mResponseParameter, Object data) {
                        mResponseParameter.data = (AuthInfo.authInfoResult) data;
                    }
                });
    }

    @Override
    public void authRedirect(final CallBack<redirectInfo> callBack) {
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_zhima_auth_redirect.api,
                        Api.com_taobao_idle_zhima_auth_redirect.version)
                .needLogin()
                .returnClassIs(redirectInfo.redirectInfoResult.class)
                .execute(new MTopCallback(new redirectInfo(), callBack) {
                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        setResponseData((redirectInfo) mResponseParameter, data);
                    }

                    public void setResponseData(redirectInfo mResponseParameter, Object data) {
                        mResponseParameter.data = (redirectInfo.redirectInfoResult) data;
                    }
                });
    }

    @Override
    public void getScore(final CallBack<scoreInfo> callBack) {
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_zhima_user_score_get.api,
                        Api.com_taobao_idle_zhima_user_score_get.version)
                .needLogin()
                .returnClassIs(scoreInfo.scoreInfoResult.class)
                .execute(new MTopCallback(new scoreInfo(), callBack) {
                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        setResponseData((scoreInfo) mResponseParameter, data);
                    }

                    public void setResponseData(scoreInfo mResponseParameter, Object data) {
                        mResponseParameter.data = (scoreInfo.scoreInfoResult) data;
                    }
                });
    }

    @Override
    public void popUpInfo(final String popId, final CallBack<popInfo> callBack) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        // popId is sent under the key activityId.
        parameter.put("activityId", popId);
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_activity_popup.api,
                        Api.com_taobao_idle_activity_popup.version)
                .parameterIs(parameter)
                .returnClassIs(popInfo.popInfoResult.class)
                .execute(new MTopCallback(new popInfo(), callBack) {
                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        setResponseData((popInfo) mResponseParameter, data);
                    }

                    public void setResponseData(popInfo mResponseParameter, Object data) {
                        mResponseParameter.data = (popInfo.popInfoResult) data;
                    }
                });
    }
}
