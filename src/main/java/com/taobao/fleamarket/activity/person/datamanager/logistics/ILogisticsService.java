/*
 * Declares the logistics-detail lookup for a trade and the two types its result travels in: a
 * response wrapper whose data holds the list of logistics orders.
 */
package com.taobao.fleamarket.activity.person.datamanager.logistics;

import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.bean.LogisticsOrder;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface ILogisticsService extends IDMBaseService {
	void getLogisticsDetail(Trade tradeInfo, CallBack<LogisticsDetailResponse> callBack);
	
	/**
	 * Wrapper handed to the CallBack; data is filled in by the service's callback.
	 */
	class LogisticsDetailResponse extends ResponseParameter{
		public LogisticsDetailData data;
	}
	
	class LogisticsDetailData implements IMTOPDataObject{
		public List<LogisticsOrder> orderList;
	}
}
