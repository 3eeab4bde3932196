/*
 * Fetches one page of the user's subscription items from "get.subscribe.list" version 1 and
 * reports the result as a SubscribeResponse through callBack.sendMsg. Unlike the queued services,
 * the request is started directly on the caller's thread. A missing context, login info or sid
 * short-circuits to NEED_USER_LOGIN without a request. Server replies carry what 1, and transport
 * failures carry what 0 with a code mapped from the exception.
 */
package com.taobao.fleamarket.datamanage;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;

import java.util.List;
import java.util.Map;

public class MySubscribeService {
	
	/**
	 * subscribeItemList is set only when the ret code is OK.
	 */
	public static class SubscribeResponse extends ResponseParameter{
        public SubscribeItemList subscribeItemList;
	}
	
	/**
	 * Target type for returnClassIs. Its fields are private with accessors; those of SubscribeItem
	 * are private and have no accessors in this class.
	 */
	public static class SubscribeItemList{
        private List<SubscribeItem> items;
		private Boolean nextPage;
		private String serverTime;
		private Integer totalCount;

		public List<SubscribeItem> getItems() { return items; }
		public void setItems(List<SubscribeItem> items) { this.items = items; }
		public Boolean getNextPage() { return nextPage; }
		public void setNextPage(Boolean nextPage) { this.nextPage = nextPage; }
		public String getServerTime() { return serverTime; }
		public void setServerTime(String serverTime) { this.serverTime = serverTime; }
		public Integer getTotalCount() { return totalCount; }
		public void setTotalCount(Integer totalCount) { this.totalCount = totalCount; }
	}
	
	/**
	 * Decoded element type of the items list; its fields are filled only by the response decoder.
	 */
	public static class SubscribeItem {
		private String area;
		private Long careId;
		private String city;
		private String gps;
		private Long itemId;
		private Integer offlined;
		private String picUrl;
		private String price;
		private String prov;
		private String time;
		private String title;
	}
	
	public void subscribeInfoList(final FleamarketContextCache contextCache,final PageInfo pageInfo, final CallBack callBack){
        final SubscribeResponse response=new SubscribeResponse();
        // Each link of the chain is checked before it is dereferenced, so any null gives
        // NEED_USER_LOGIN and an immediate sendMsg.
        if(contextCache==null || contextCache.getUserLoginInfo()==null || contextCache.getUserLoginInfo().getSid() == null){
            response.setCode(ExceptionCode.NEED_USER_LOGIN.code);
            response.setMsg(ExceptionCode.NEED_USER_LOGIN.msg);
            callBack.sendMsg(response);
        }else{

            // The sid is read again from the context here, and the page info is sent as the
            // request parameter.
            EasyClientApi.get().apiAndVersionIs("get.subscribe.list", "1").sidIs(contextCache.getUserLoginInfo().getSid()).parameterIs(pageInfo).returnClassIs(SubscribeItemList.class).execute(new ClientApiRemoteCallback() {

                @Override
                public void onClientApiReturn(RemoteContext context, Map<String, Object> header, ClientApiBaseReturn response) {
                    // Every reply is serialized with fastjson and printed to standard output
                    // before it is handled.
                    System. out.println(JSON.toJSONString(response));
                    SubscribeResponse _response = new SubscribeResponse();
                    // what 1 means the server answered, including a non-OK ret code; only onFailed
                    // sets 0.
                    _response.setWhat(1);
                    if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode()) {
                        _response.setCode(response.getRetCode().getCode());
                        _response.subscribeItemList = (SubscribeItemList) response.getData();
                    } else {
                        _response.setCode(response.getRetCode().getCode());
                        // On a non-OK code the message is the enum constant's name.
                        _response.setMsg(response.getRetCode().name());
                    }
                    callBack.sendMsg(_response);

                }

                @Override
                public void onFailed(RemoteContext context, Map<String, Object> header, Exception exception) {
                    Log.d("MSS", "subscribeList onFail");
                    SubscribeResponse _response = new SubscribeResponse();
                    _response.setWhat(0);
                    if(exception != null){
                        // The exception is translated into a known code and message; a null
                        // exception becomes UNKNOWN_ERROR.
                        ExceptionCode ec = ExceptionCheck.check(exception);
                        _response.setCode(ec.code);
                        _response.setMsg(ec.msg);
                    }else{
                        _response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                        _response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                    }
                    Log.d("MSS",_response.getMsg()+":"+exception);
                    callBack.sendMsg(_response);
                }

            });
        }

	}
}
