/*
 * Implements the logistics-detail lookup by sending the trade's bizOrderId as orderId and
 * delivering the decoded LogisticsDetailData to the caller through an MTopCallback.
 */
package com.taobao.fleamarket.activity.person.datamanager.logistics;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class LogisticsServiceImpl implements ILogisticsService{

	@Override
	public void getLogisticsDetail(Trade tradeInfo,CallBack<LogisticsDetailResponse> callBack) {
		Map<String, String> parameter = new HashMap<String, String>();
		// String.valueOf turns a null bizOrderId into the text "null" instead of failing, while a
		// null tradeInfo throws NullPointerException here.
		parameter.put("orderId", String.valueOf(tradeInfo.bizOrderId));
		JustEasy.getMtop()
		.apiAndVersionIs(Api.mtop_cnwireless_cnlogisticdetailservice_querylogisdetailbytradeid.api, Api.mtop_cnwireless_cnlogisticdetailservice_querylogisdetailbytradeid.version)
		.parameterIs(parameter)
		.returnClassIs(LogisticsDetailData.class)
		.execute(new MTopCallback<LogisticsDetailResponse>(new LogisticsDetailResponse(),callBack) {

			// The cast matches returnClassIs(LogisticsDetailData.class) above.
			@Override
			public void process(LogisticsDetailResponse mResponseParameter, Object object) {
				mResponseParameter.data = (LogisticsDetailData)object;
			}
		});
	}

	
}
