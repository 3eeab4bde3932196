/*
 * Wraps each trade-related remote call in the same pattern: build a parameter map or pass a
 * PageInfo, pick the Api constant's name and version, and name the class the response is decoded
 * into. Each call then executes with an MTopCallback bound to a fresh response wrapper and the
 * caller's CallBack. Each anonymous callback's process copies the decoded object into the
 * wrapper's data field, so the cast there has to match the class given to returnClassIs. The class
 * holds no state, so calls are independent and results arrive only through the callbacks. Every
 * request except getLogisticsCompanies and tradeReminds asks for login.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.activity.transaction.model.TradeAttentionInfo;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class TradeServiceImpl implements ITradeService
{
	@Override
	public void getTradeFullInfo(String tid, CallBack<TradeFullInfo> callBack)
	{
		// The trade id is the only parameter, sent under the key tid.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", tid);
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_trade_full_info.api, Api.com_taobao_idle_trade_full_info.version)
				.returnClassIs(TradeFullInfoData.class)
				.parameterIs(params)
				.needLogin()
				.execute(new MTopCallback<TradeFullInfo>(new TradeFullInfo(),callBack)
		{
			// Casting to TradeFullInfoData matches returnClassIs above; a different class there
			// would throw ClassCastException here.
			@Override
			public void process(TradeFullInfo mResponseParameter, Object data) {
				mResponseParameter.data = (TradeFullInfoData)data;
			}
		});
	}

	@Override
	public void getBoughtTrades(PageInfo pageInfo, CallBack<TradeGetBought> callBack)
	{
		// The PageInfo object is passed directly as the parameter object instead of a map.
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_trade_bought_get.api, Api.com_taobao_idle_trade_bought_get.version).returnClassIs(TradeGetBoughtOrSoldData.class)
		.parameterIs(pageInfo)
		.needLogin()
				.execute(new MTopCallback<TradeGetBought>(new TradeGetBought(),callBack) {
			@Override
			public void process(TradeGetBought mResponseParameter, Object data) {
				mResponseParameter.data = (TradeGetBoughtOrSoldData)data;
			}
		});
	}
	
	/**
	 * Same request shape as getBoughtTrades, including the shared TradeGetBoughtOrSoldData result
	 * class; only the Api constant and wrapper type differ.
	 */
	@Override
	public void getSoldTrades(PageInfo pageInfo, CallBack<TradeGetSold> callBack)
	{
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_trade_sold_get.api, Api.com_taobao_idle_trade_sold_get.version)
		.returnClassIs(TradeGetBoughtOrSoldData.class)
		.parameterIs(pageInfo)
		.needLogin()
				.execute(new MTopCallback<TradeGetSold>(new TradeGetSold(),callBack)
		{
			@Override
			public void process(TradeGetSold mResponseParameter, Object data) {
				mResponseParameter.data = (TradeGetBoughtOrSoldData)data;
			}
		});
	}
	
	@Override
	public void closeBySeller(String tid, String reason, CallBack<ResponseParameter> callBack) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tid", tid);
		params.put("closeReason", reason);
		
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_trade_close_by_seller.api, Api.com_taobao_idle_trade_close_by_seller.version)
		.returnClassIs(ResponseParameter.class)
		.parameterIs(params)
		.needLogin()
		.execute(new MTopCallback<ResponseParameter>(new ResponseParameter(),callBack)
		{
			// process is empty, so the caller receives the ResponseParameter wrapper with no data
			// assigned here.
			@Override
			public void process(ResponseParameter mResponseParameter, Object data) {
			}
		});
	}
	
	/**
	 * Takes no parameters and does not call needLogin, unlike most calls here.
	 */
	@Override
	public void getLogisticsCompanies(CallBack<LogisticsCompanies> callBack)
	{
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_logistics_new_get_companies.api, Api.com_taobao_idle_logistics_new_get_companies.version)
		.returnClassIs(LogisticsCompData.class)
		.execute(new MTopCallback<LogisticsCompanies>(new LogisticsCompanies(),callBack)
		{
			@Override
			public void process(LogisticsCompanies mResponseParameter, Object data) {
				mResponseParameter.data = (LogisticsCompData)data;
			}
		});
	}
	
	@Override
	public void newDummySend(String tid, CallBack<SendResponse> callBack, MTopCallback.MTopCallbackListener callbackListener)
	{
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tid", tid);
		// The callback is built as a local before the request so the listener can be attached to
		// it, and it is then handed to execute.
		MTopCallback<SendResponse> mTopCallback = new MTopCallback<SendResponse>(new SendResponse(),callBack)
		{
			@Override
			public void process(SendResponse mResponseParameter, Object data) {
				// The decoded Trade, as named in returnClassIs, becomes the response data.
				mResponseParameter.data = (Trade)data;
			}
		};
		mTopCallback.setClientApiCallbackListener(callbackListener);
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_logistics_new_dummy_send.api, Api.com_taobao_idle_logistics_new_dummy_send.version)
		.parameterIs(params)
		.needLogin()
		.returnClassIs(Trade.class)
		.execute(mTopCallback);
	}
	
	/**
	 * Same flow as newDummySend, plus outSid and the company name and code.
	 */
	@Override
	public void newOfflineSend(String tid, String outSid, String companyName, String companyCode, CallBack<SendResponse> callBack, MTopCallback.MTopCallbackListener callbackListener)
	{
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tid", tid);
		params.put("outSid", outSid);
		params.put("companyCode", companyCode);
		params.put("companyName", companyName);
		
		MTopCallback<SendResponse> mTopCallback = new MTopCallback<SendResponse>(new SendResponse(),callBack)
		{
			@Override
			public void process(SendResponse mResponseParameter, Object data) {
				mResponseParameter.data = (Trade)data;
			}
		};
		mTopCallback.setClientApiCallbackListener(callbackListener);
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_logistics_new_offline_send.api, Api.com_taobao_idle_logistics_new_offline_send.version)
		.parameterIs(params)
		.needLogin()
		.returnClassIs(Trade.class)
		.execute(mTopCallback);
	}

	/**
	 * Sends the same four parameters as newOfflineSend but uses a different Api, decodes into
	 * plain ResponseParameter and has an empty process, so no trade is set in data.
	 */
	@Override
	public void logisticsNewResend(String tid, String outSid, String companyName, String companyCode, CallBack<ResponseParameter> callBack) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tid", tid);
		params.put("outSid", outSid);
		params.put("companyCode", companyCode);
		params.put("companyName", companyName);
		
		JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_logistics_new_resend.api, Api.com_taobao_idle_logistics_new_resend.version)
		.parameterIs(params)
		.needLogin()
		.returnClassIs(ResponseParameter.class)
		.execute(new MTopCallback<ResponseParameter>(new ResponseParameter(),callBack)
		{
			@Override
			public void process(ResponseParameter mResponseParameter, Object data) {}
		});
	}
	
	//traderemindsquery
	@Override
	public void tradeReminds(Integer orderStatus, Role sellerOrBuyer, boolean byExpress, String orderId, CallBack<TradeAttentions> callBack) {
		// A null sellerOrBuyer throws NullPointerException at sellerOrBuyer.value, and orderId
		// must parse as a long: null or non-numeric text makes Long.parseLong throw
		// NumberFormatException before any request is made.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderStatus", orderStatus);
		params.put("sellerBuyer", sellerOrBuyer.value);
		// byExpress maps to orderOnline 1, otherwise 2; for example byExpress=false sends
		// orderOnline=2.
		if(byExpress) {
			params.put("orderOnline", 1);
		}else {
			params.put("orderOnline", 2);
		} 
		params.put("orderId", Long.parseLong(orderId));

		JustEasy.getMtop().apiAndVersionIs(Api.com_taoao_idle_trade_reminds.api, Api.com_taoao_idle_trade_reminds.version)
		.parameterIs(params)
		.returnClassIs(TradeAttentionInfo.class)
		.execute(new MTopCallback<TradeAttentions>(new TradeAttentions(), callBack) 
		{
			@Override
			public void process(TradeAttentions mResponseParameter, Object data) {
				mResponseParameter.data = (TradeAttentionInfo)data;
			}
		});
	}
	
	@Override
	public void doPay(Long orderId, int payType, String from, CallBack<DoPay> callBack) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("orderId", orderId);//支付的订单号
		params.put("payType",payType);//支付类型
		JustEasy.getMtop().apiAndVersionIs(Api.mtop_order_dopay.api, Api.mtop_order_dopay.version)
		.parameterIs(params)
		.needLogin()
		.returnClassIs(DoPayData.class)
		.execute(new MTopCallback<DoPay>(new DoPay(), callBack)
		{
			// The decoded DoPayData becomes the wrapper's data for the caller's CallBack.
			@Override
			public void process(DoPay mResponseParameter, Object data) {
				mResponseParameter.data = (DoPayData)data;
			}
		});
	}

}
