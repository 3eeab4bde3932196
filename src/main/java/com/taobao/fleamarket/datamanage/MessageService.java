/*
 * Fetches one page of the logged-in user's sent or received comment messages from a client API and
 * returns the outcome as a MessageResponse. The two public entry points differ only in the api
 * name they pass. The context-taking getMessageList checks the login and moves work to the default
 * global queue. The sid-taking overload sends the request, and its callbacks turn an OK reply, an
 * error code or an exception into a response for callBack.sendMsg. Each path in this file ends
 * with a single sendMsg call.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.MyLog;

import java.util.List;
import java.util.Map;

public class MessageService implements IMessageService{

	/**
	 * Holds messageList only when the ret code equals OK; on any other outcome it holds just a
	 * code and msg.
	 */
	public static class MessageResponse extends ResponseParameter{
		public MessageList messageList;
	}
	
	/**
	 * Target type for returnClassIs, so the decoded reply fills these fields; totalCount and
	 * serverTime stay strings as received.
	 */
	public static class MessageList{
		public List<MessageInfo> items;
		public boolean nextPage;
		public String serverTime;
		public String totalCount;
	}
	
	public static class MessageInfo{
		public String commentId;
		public String itemId;
		public String reporterId;
		public String reporterName;
		public String reporterNick;
		public String sellerId;
		public String sellerName;
		public String sellerNick;
		public String reportTime;
		public String content;
		public String itemTitle;
	}
	
	@Override
	public void getSendMessageList(final FleamarketContextCache contextCache,final PageInfo page, final CallBack callBack) {
		// Version "1" of this api is requested by the shared helper.
		getMessageList(contextCache,page,callBack,"my.publish.comment");
	}
	
	@Override
	public void getReceiveMessageList(final FleamarketContextCache contextCache,final PageInfo page, final CallBack callBack) {
		getMessageList(contextCache,page,callBack,"my.receive.comment");
	}
	
	/**
	 * Overload keyed on the context; it resolves the sid and hands the network call to the
	 * sid-based overload below.
	 */
	private void getMessageList(final FleamarketContextCache contextCache,final PageInfo pageInfo, final CallBack callBack,final String api) {
		final MessageResponse response = new MessageResponse();
		// A null context, login info or sid each yield NEED_USER_LOGIN right away, on the caller's
		// thread, with no request sent.
		if(contextCache==null || contextCache.getUserLoginInfo()==null || contextCache.getUserLoginInfo().getSid() == null){
			response.setCode(ExceptionCode.NEED_USER_LOGIN.code);
			response.setMsg(ExceptionCode.NEED_USER_LOGIN.msg);
			callBack.sendMsg(response);
		}else{
			// Reading the sid here lets the queued runnable capture a plain string instead of
			// reading the context again later.
			final String sid = contextCache.getUserLoginInfo().getSid();
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
				@Override
				public void run() {
					getMessageList(sid, pageInfo, callBack,api);
				}
			});
		}
	}
	
	private void getMessageList(final String sid,final PageInfo pageInfo, final CallBack callBack,final String api) {
		// Sends the page info as the request parameter with the sid, and decodes the reply data as
		// MessageList.
		EasyClientApi.get().apiAndVersionIs(api,"1").sidIs(sid).parameterIs(pageInfo).returnClassIs(MessageList.class).execute(new ClientApiRemoteCallback(){

			@Override
			public void onClientApiReturn(RemoteContext context, Map<String, Object> extra, ClientApiBaseReturn response) {
				System.err.println(response);
				MessageResponse itemDetailResponse = new MessageResponse();
				if(response.getRetCode().getCode()==ClientApiBaseReturn.ClientApiRetCode.OK.getCode()){
					itemDetailResponse.setCode(response.getRetCode().getCode());
					itemDetailResponse.messageList = (MessageList) response.getData();
				}else{
					itemDetailResponse.setCode(response.getRetCode().getCode());
					// The message on a non-OK reply is the enum constant's name, not server text.
					itemDetailResponse.setMsg(response.getRetCode().name());
				}
				callBack.sendMsg(itemDetailResponse);
			}

			@Override
			public void onFailed(RemoteContext context, Map<String, Object> extra, Exception ex) {
				MyLog.d("MSG", api+" onFail");
				MessageResponse response=new MessageResponse();
				// what is 0 only on this failure path; the success callback leaves it unset.
				response.setWhat(0);
                if(ex != null){
                    // ExceptionCheck maps the exception to an ExceptionCode whose code and msg are
                    // copied over; a null exception falls back to UNKNOWN_ERROR.
                    ExceptionCode ec = ExceptionCheck.check(ex);
                    response.setCode(ec.code);
                    response.setMsg(ec.msg);
                }else{
                    response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                    response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                }
                callBack.sendMsg(response);
                MyLog.d("MSG", response.getMsg()+":"+ex);
			}
			
		});
	}
	
}
