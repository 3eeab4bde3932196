/*
 * Sends the two home MTOP requests through JustEasy and copies each decoded reply into its
 * response object. The mix request first resolves a city and sends it as its only parameter. The
 * chosen city is preferred, and the GPS city is the fallback. The pond request sends the caller's
 * coordinates object as it is.
 */
package com.taobao.fleamarket.home.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;

public class HomeDataServiceImpl implements HomeDataService {

	@Override
	public void getHomeMixData(CallBack<HomeMixDataResponse> callback) {
		// init is called with the application before the city is read, on every mix request.
		RequireCity instance = RequireCity.getInstance();
		instance.init(ApplicationUtil.getTaoBaoApplication());
		String currentCity = instance.getCurrentCity();
		// An empty or null chosen city falls back to the GPS city, which may itself be empty. The
		// result is sent unchanged either way.
		if (StringUtil.isEmptyOrNullStr(currentCity)) {
			currentCity = instance.getCurrentGPSCity();
		}
		HashMap<String, String> mixCardData = new HashMap<String, String>();
		mixCardData.put("city", currentCity);

		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_home_mixData.api, Api.com_taobao_idle_home_mixData.version)
				.parameterIs(mixCardData).returnClassIs(HomeMixData.class)
				.execute(new MTopCallback<HomeMixDataResponse>(new HomeMixDataResponse(), callback) {
					@Override
					public void process(HomeMixDataResponse mResponseParameter, Object data) {
						// The reply was decoded as HomeMixData because of returnClassIs above, so
						// this cast matches it. The result is stored on the response object built
						// for this request.
						mResponseParameter.data = (HomeMixData) data;
					}
				});
	}

	@Override
	public void getHomeFishPonds(HomeFishPondsRequest parameterDO, CallBack<HomePondResponse> callback) {
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fishpool_home_list.api, Api.com_taobao_idle_fishpool_home_list.version)
				.parameterIs(parameterDO).returnClassIs(HomePondResponse.PondItem.class)
				.execute(new MTopCallback<HomePondResponse>(new HomePondResponse(), callback) {

					@Override
					public void process(HomePondResponse mResponseParameter, Object data) {
						// The cast matches returnClassIs(HomePondResponse.PondItem.class) above.
						mResponseParameter.data = (HomePondResponse.PondItem) data;
					}

				});
	}

}
