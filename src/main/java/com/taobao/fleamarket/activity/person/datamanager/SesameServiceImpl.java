/*
 * Implements SesameService with one MTOP request per method through the JustEasy builder. Each
 * names its API and version from Api, passes any arguments in a HashMap under server field names
 * and sets the nested result class the reply is parsed into. It executes with an MTopCallback
 * holding a fresh response wrapper and the caller's listener, whose process hook only casts the
 * parsed object into the wrapper's data field. Most calls require login; checkAuth and popUpInfo
 * do not call needLogin.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class SesameServiceImpl implements SesameService {

    @Override
    public void getPhoneAndId(final CallBack<UserInfo> listener) {

        // Sends no parameters, only the login requirement.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_zhima_user_verify_get.api,Api.com_taobao_idle_zhima_user_verify_get.version)
                .returnClassIs(UserInfo.Info.class).needLogin()
                .execute(new MTopCallback<UserInfo>(new UserInfo(),listener) {
                    @Override
                    public void process(UserInfo mResponseParameter, Object object) {
                        mResponseParameter.data = (UserInfo.Info)object;
                    }
                });
    }

    @Override
    public void pairGet(Long sid, Boolean sid1,  final CallBack<pairInfo> listener) {
        // Both values go in as given; a null sid or sid1 is still stored, since HashMap accepts
        // null values.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("ownerUserId",sid);
        parameter.put("ignore",sid1);

        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_zhima_user_pair_get.api,Api.com_taobao_idle_zhima_user_pair_get.version)
                .parameterIs(parameter).returnClassIs(pairInfo.pairResult.class).needLogin()
                .execute(new MTopCallback<pairInfo>(new pairInfo(),listener) {
                    @Override
                    public void process(pairInfo mResponseParameter, Object object) {
                        // The cast must match the class given to returnClassIs; the same holds in
                        // every process hook here.
                        mResponseParameter.data = (pairInfo.pairResult) object;
                    }
                });


    }

    @Override
    public void checkAuth(String sid,  final CallBack<AuthInfo> listener) {
        Map<String, Object> parameter = new HashMap<String, Object>();

        // The id stays a String here, while the polish calls parse theirs to Long.
        parameter.put("userId",sid);

        // Runs without needLogin, unlike the calls above.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_zhima_auth_check.api, Api.com_taobao_idle_zhima_auth_check.version).parameterIs(parameter)
                .returnClassIs(AuthInfo.authInfoResult.class)
                .execute(new MTopCallback<AuthInfo>(new AuthInfo(), listener) {
                    @Override
                    public void process(AuthInfo mResponseParameter, Object object) {
                        mResponseParameter.data = (AuthInfo.authInfoResult) object;
                    }
                });

    }

    @Override
    public void authRedirect(final CallBack<redirectInfo> listener) {
        // No parameters; login is required.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_zhima_auth_redirect.api, Api.com_taobao_idle_zhima_auth_redirect.version).needLogin()
                .returnClassIs(redirectInfo.redirectInfoResult.class)
                .execute(new MTopCallback<redirectInfo>(new redirectInfo(),listener) {
                    @Override
                    public void process(redirectInfo mResponseParameter, Object object) {
                        mResponseParameter.data = (redirectInfo.redirectInfoResult) object;
                    }
                });
    }

    @Override
    public void getScore(final CallBack<scoreInfo> listener) {
        // The score comes back in scoreInfoResult as a String.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_zhima_user_score_get.api, Api.com_taobao_idle_zhima_user_score_get.version)
                .needLogin()
                .returnClassIs(scoreInfo.scoreInfoResult.class)
                .execute(new MTopCallback<scoreInfo>(new scoreInfo(),listener) {
                    @Override
                    public void process(scoreInfo mResponseParameter, Object object) {
                        mResponseParameter.data = (scoreInfo.scoreInfoResult) object;
                    }
                });
    }

    @Override
    public void popUpInfo(String sid, final CallBack<popInfo> listener) {

        Map<String, Object> parameter = new HashMap<String, Object>();

        // activityId is passed through as the given String.
        parameter.put("activityId",sid);

        // No needLogin here, as with checkAuth.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_activity_popup.api,Api.com_taobao_idle_activity_popup.version)
                .parameterIs(parameter).returnClassIs(popInfo.popInfoResult.class)
                .execute(new MTopCallback<popInfo>(new popInfo(),listener) {
                    @Override
                    public void process(popInfo mResponseParameter, Object object) {
                        mResponseParameter.data = (popInfo.popInfoResult) object;
                    }
                });

    }
}
