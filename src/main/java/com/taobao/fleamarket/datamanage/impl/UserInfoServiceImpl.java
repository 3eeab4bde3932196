/*
 * Fetches a user's page info or idle info through MTop calls that require login and hands each
 * result to the caller's CallBack via MTopCallback. Each request takes its API name and version
 * from Api and declares the bean class to decode into. It also supplies an empty response object
 * that process fills in.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.IdleUserInfo;
import com.taobao.fleamarket.bean.IdleUserPageInfo;
import com.taobao.fleamarket.datamanage.IUserInfoService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;

public class UserInfoServiceImpl implements IUserInfoService{

	/**
	 * Sends userId as the only parameter. process casts the decoded result to IdleUserPageInfo and
	 * stores it on the response object given to MTopCallback.
	 */
	@Override
	public void getPageInfo(String userId, CallBack<IdleUserPageInfoResponse> callBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_user_page_info.api, Api.com_taobao_idle_user_page_info.version)
		.parameterIs(params).needLogin().returnClassIs(IdleUserPageInfo.class)
		.execute(new MTopCallback<IdleUserPageInfoResponse>(new IdleUserPageInfoResponse(), callBack) {

			@Override
			public void process(IdleUserPageInfoResponse mResponseParameter, Object data) {
				mResponseParameter.data = (IdleUserPageInfo)data;
			}
		});		
	}
	
	
	/**
	 * The userId argument is not put into the request; only login is required. The decoded result
	 * is cast to IdleUserInfo and stored on the response.
	 */
	@Override
	public void getIdleInfo(String userId, CallBack<IUserInfoService.IdleUserInfoResponse> callBack) {
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_user_info.api, Api.com_taobao_idle_user_info.version)
		.needLogin().returnClassIs(IdleUserInfo.class)
				.execute(new MTopCallback<IUserInfoService.IdleUserInfoResponse>(new IUserInfoService.IdleUserInfoResponse(), callBack) {

					@Override
					public void process(IUserInfoService.IdleUserInfoResponse mResponseParameter, Object data) {
						mResponseParameter.data = (IdleUserInfo)data;
					}
				});

	}
	
}
