/*
 * Builds and sends the head-info request for one user's page. It asks for the answer parsed into
 * UserInfoBean and hands back the builder's promise.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.promise.Progress;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Promise;

/**
 * A user's page head (nick, tags...) as a promise whose data is a UserInfoBean.
 */
public class UserInfoManager {

    /**
     * Created eagerly and holding no fields, so all callers can share this one instance.
     */
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The user is named by id, or by nick when there is no id. */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getUserInfo(String userId, String nick) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        // The app key from EnvConfig goes into every request.
        parameter.put("appKey", EnvConfig.instance.getAppKey());
        // userId wins when both are given. For example, userId "123" with nick "bob" sends only
        // userId. When StringUtil.isEmpty reports userId empty, nick is sent instead, even if nick
        // is itself null.
        if (!StringUtil.isEmpty(userId)) {
            parameter.put("userId", userId);
        } else {
            parameter.put("nick", nick);
        }
        // myUserId is added only for a logged-in user. The request does not call needLogin, so
        // guests can still fetch a page.
        if (UserLoginInfo.getInstance().isLogin()) {
            parameter.put("myUserId", UserLoginInfo.getInstance().getUserId());
        }
        return MtopRequestBuilder.getInstance()
                .apiAndVersionIs(Api.com_taobao_idle_user_page_headinfo.api, Api.com_taobao_idle_user_page_headinfo.version)
                .parameterIs(parameter)
                .returnClassIs(UserInfoBean.class)
                .execute();
    }
}
