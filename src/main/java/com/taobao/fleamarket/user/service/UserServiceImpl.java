/*
 * Implements IUserService by building a parameter map for each call and handing it to
 * RequestSender.send, with an Api constant, a fresh response object and the caller's callback.
 * Three of the four calls add the app key from EnvConfig; updateUserTags sends only the tag list.
 */
package com.taobao.fleamarket.user.service;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.request.RequestSender;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.ReflectUtil;

public class UserServiceImpl implements IDMBaseService,IUserService{

    @Override
    public void getUserPageHeadinfo(final String id, final String nickId, final CallBack callBack) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("appKey", EnvConfig.instance.getAppKey());
        // A non-empty id is used; otherwise the nick is sent, even when it is null or empty.
        if(!StringUtil.isEmpty(id)){
            parameter.put("userId", id);
        }else{
            parameter.put("nick", nickId);
        }
        if(UserLoginInfo.getInstance().isLogin()){
            // Added only for a logged-in user; Long.parseLong throws NumberFormatException if the
            // stored id is not a number.
            parameter.put("myUserId", Long.parseLong(UserLoginInfo.getInstance().getUserId()));
        }
        RequestSender.send(Api.com_taobao_idle_user_page_headinfo, parameter, new GetUserPageHeadinfoResponse(), callBack);
    }

    @Override
    public void update(final UserInfoBean userInfoBean, String field, final CallBack callBack) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("appKey", EnvConfig.instance.getAppKey());
        // field must name a field of UserInfoBean whose value is non-null, since toString is
        // called on what ReflectUtil returns; the value goes out as a string under that same name,
        // so a field holding 5 is sent as "5".
        parameter.put(field, ReflectUtil.getFieldValueByName(field, userInfoBean).toString());
        RequestSender.send(Api.com_taobao_idle_user_page_update, parameter, new PersionInfoUpdateResponse(), callBack);
    }
    @Override
    public void updateUserTags(final List<String> userTags,  final CallBack callBack) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("idleUserTags", userTags);
        // The tag list is put into the map as is, with no app key.
        RequestSender.send(Api.com_taobao_idle_user_tags_update, parameter, new UpdateUserTagsResponse(), callBack);
    }

    @Override
    public void securityRealVerify(final CallBack callBack) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("appKey", EnvConfig.instance.getAppKey());
        // Uses the same API as SesameServiceImpl.getPhoneAndId but reads the reply as
        // SecurityRealVerify.
        RequestSender.send(Api.com_taobao_idle_zhima_user_verify_get, parameter, new SecurityRealVerifyResponse(), callBack);
    }
}
