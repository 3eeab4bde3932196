/*
 * Issues the app's item-related remote requests: the user's orders, hot search keywords, keyword
 * suggestions, barcode lookup, item detail, item comments and item search. Each public method
 * posts a Runnable to the default-priority global dispatch queue, and that task calls a private
 * ...Sync method which builds the request with EasyClientApi or EasyMtop and executes it with an
 * anonymous callback. The callbacks wrap the outcome in a ResponseParameter subclass, with what
 * set to 1 when a response arrived and 0 when the call failed, and pass it to CallBack.sendMsg.
 * Successful order first pages and hot keywords are also saved to the cache directory.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.EasyMtop;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.BaseParameter;
import com.taobao.fleamarket.bean.Comment;
import com.taobao.fleamarket.bean.ItemDetailDO;
import com.taobao.fleamarket.bean.ItemInfo;
import com.taobao.fleamarket.bean.MyOrderBean;
import com.taobao.fleamarket.bean.MyOrderRequestParameter;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemSearchService implements IItemSearchService {

	/**
	 * One suggestion entry, filled in as part of the SuggestList return class of the suggestion
	 * request.
	 */
	public static class SuggestInfo {
		public int count;
		public String keyword;
	}

	/**
	 * Return class handed to EasyMtop by searchSuggestSync; the deserialised object is stored
	 * as-is in SuggestResponse.suggestList.
	 */
	public static class SuggestList {
		public List<SuggestInfo> result;
	}

	/**
	 * Return class of the hot keyword request; on success this same object is passed to
	 * DataUtil.saveData as hotkeyword.data as well as returned.
	 */
	public static class HotKeyword extends BaseParameter implements
			Serializable {
		public ArrayList<String> items;
	}

	/**
	 * Wrapper shape of the item detail reply; getItemDetailByIdSync unwraps its item field, so
	 * callers only ever see the ItemDetailDO.
	 */
	public static class Item {
		public ItemDetailDO item;
	}

	/**
	 * Return class of the comment.list request, one page of comments for an item.
	 */
	public static class CommentList extends BaseParameter {
		public ArrayList<Comment> items;
	}

	/**
	 * Return class of version 2 of idle.item.search.
	 */
	public static class ItemList extends BaseParameter {
		public List<ItemInfo> items;
	}

	/**
	 * Holds the unwrapped detail; stays null whenever the return code is not OK or the request
	 * failed.
	 */
	public static class ItemDetailResponse extends ResponseParameter {
		public ItemDetailDO itemInfo;
	}

	/**
	 * hotKeyword is set only when the client API return code equals OK.
	 */
	public static class HotKeywordResponse extends ResponseParameter {
		public HotKeyword hotKeyword;
	}

	/**
	 * comments is set only on an OK return code; otherwise msg carries the return code's enum
	 * name.
	 */
	public static class CommentResponse extends ResponseParameter {
		public CommentList comments;
	}

	/**
	 * suggestList is set only when the first MTOP return code is SUCCESS; code is then the literal
	 * 200.
	 */
	public static class SuggestResponse extends ResponseParameter {
		public SuggestList suggestList;
	}

	/**
	 * itemList is set only on an OK return; for a null request parameter this object carries
	 * PARAM_ERROR instead.
	 */
	public static class ItemSearchResponse extends ResponseParameter {
		public ItemList itemList;
	}
	
	/**
	 * data is the MyOrderBean from an OK reply, and for page 1 the same object is also saved to
	 * disk.
	 */
	public static class MyOrderResponse extends ResponseParameter{
		public MyOrderBean data;
	}
	/**
	 * 我的订单
	 */
	@Override
	public void getMyOrder(final String sid, final MyOrderRequestParameter requestParameter, final CallBack callBack) {
        // Returns at once; the request and the later callback both start from the queued task.
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                getMyOrderSync(sid , requestParameter, callBack);
            }
        });
	}
	
	/**
	 * Requests the given page of the user's orders and, when page 1 succeeds, saves it for the
	 * logged-in user.
	 */
	private void getMyOrderSync(final String sid , final MyOrderRequestParameter requestParameter, final CallBack callBack) {
		
		EasyClientApi.Context context = EasyClientApi.get();
		context.apiAndVersionIs("get.my.order", "1");
		// A null sid leaves the session unset, so the request goes out without one.
		if(sid != null)
			context.sidIs(sid);
		context.parameterIs(requestParameter)
				.returnClassIs(MyOrderBean.class)
				.execute(new ClientApiRemoteCallback() {

					@Override
					public void onClientApiReturn(RemoteContext context,
							Map<String, Object> renderInfo,
							ClientApiBaseReturn response) {
						MyOrderResponse myOrderResponse=new MyOrderResponse();
						// what 1 means the server answered, even if its return code turns out not
						// to be OK.
						myOrderResponse.setWhat(1);
						if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK
								.getCode()) {
							myOrderResponse.setCode(response.getRetCode().getCode());
							myOrderResponse.data = (MyOrderBean) response.getData();
							// Only page 1 is cached, so the file always holds the latest first
							// page; the name comes from the user id, e.g. user 42 gives
							// 42_resale.data.
							if(requestParameter.getPageNumber() == 1){
								// Without a cache directory or login info the save is skipped, but
								// the response is still delivered below.
								if (FleamarketContextCache.getCacheDir() != null && FleamarketContextCache.userLoginInfo != null) {
									DataUtil.saveData(FleamarketContextCache.getCacheDir(),
											FleamarketContextCache.userLoginInfo.getUserId()+"_resale.data", myOrderResponse.data);
								}
							}
						}else{
							myOrderResponse.setCode(response.getRetCode().getCode());
							// The message is the enum constant's name, not a text from the server.
							myOrderResponse.setMsg(response.getRetCode().name());
						}
						callBack.sendMsg(myOrderResponse);
					}

					@Override
					public void onFailed(RemoteContext context,
							Map<String, Object> renderInfo, Exception ex) {
						MyLog.d("ISS", "getMyOrderSync onFail");
						MyOrderResponse myOrderResponse=new MyOrderResponse();
						// what 0 marks a failed call with no usable server reply.
						myOrderResponse.setWhat(0);
						// ExceptionCheck maps the exception to a code and message; a null
						// exception falls back to UNKNOWN_ERROR.
						if(ex != null){
							ExceptionCode ec = ExceptionCheck.check(ex);
							myOrderResponse.setCode(ec.code);
							myOrderResponse.setMsg(ec.msg);
						} else {
							myOrderResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							myOrderResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						callBack.sendMsg(myOrderResponse);
						// Logged after delivery, so the log line does not delay the callback.
						MyLog.d("MO", myOrderResponse.getMsg() + ":" + ex);
					}
					
				});
	}
	
	/**
	 * 获取热词
	 */
	@Override
	public void getHotKeyword(final CallBack callBack) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
            	getHotKeywordSync(callBack);
            }
        });
	}
	
	/**
	 * Sends no session and no parameters; the keyword list is the same for every user.
	 */
	private void getHotKeywordSync(final CallBack callBack) {
		EasyClientApi.get()
				.apiAndVersionIs("get.hot.search.keyword", "1")
				.returnClassIs(HotKeyword.class)
				.execute(new ClientApiRemoteCallback() {
					@Override
					public void onClientApiReturn(RemoteContext context,
							Map<String, Object> renderInfo,
							ClientApiBaseReturn response) {
						HotKeywordResponse hotKeywordResponse=new HotKeywordResponse();
						hotKeywordResponse.setWhat(1);
						if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK
								.getCode()) {
							hotKeywordResponse.setCode(response.getRetCode().getCode());
							hotKeywordResponse.hotKeyword = (HotKeyword) response
									.getData();
							//保存热搜词
							if(FleamarketContextCache.getCacheDir()!=null){
								// The file name is fixed, so each successful call overwrites the
								// previous list regardless of who is logged in.
								DataUtil.saveData(FleamarketContextCache.getCacheDir(),
										"hotkeyword.data", hotKeywordResponse.hotKeyword);
							}
						}else{
							hotKeywordResponse.setCode(response.getRetCode().getCode());
							hotKeywordResponse.setMsg(response.getRetCode().name());
						}
						callBack.sendMsg(hotKeywordResponse);
					}
					
					@Override
					public void onFailed(RemoteContext context,
							Map<String, Object> renderInfo, Exception ex) {
						MyLog.d("ISS", "searchSuggest onFail");
						HotKeywordResponse hotKeywordResponse=new HotKeywordResponse();
						hotKeywordResponse.setWhat(0);
						if(ex != null){
							ExceptionCode ec = ExceptionCheck.check(ex);
							hotKeywordResponse.setCode(ec.code);
							hotKeywordResponse.setMsg(ec.msg);
						} else {
							hotKeywordResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							hotKeywordResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						callBack.sendMsg(hotKeywordResponse);
						MyLog.d("ISS", hotKeywordResponse.getMsg() + ":" + ex);
					}

				});
	}
	/**
	 * 搜索自动补全
	 */
	@Override
	public void searchSuggest(final String key, final CallBack callBack) {
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(
				new Runnable() {
			@Override
			public void run() {
				searchSuggestSync(key , callBack);
			}
		});
	}
	/**
	 * 条码搜索
	 */
	@Override
	public void barCodeSearch(final String sid, final String code, final CallBack callBack) {
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(
				new Runnable() {
					@Override
					public void run() {
						barCodeSearchSync(sid,code , callBack);
					}
				});
	}
	
	/**
	 * Looks up a product by barcode through MTOP, sending the code, a fixed EAN13 type and the
	 * device position.
	 */
	private void barCodeSearchSync(final String sid,final String code, final CallBack callBack) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("content", code);
		parameter.put("type", "EAN13");
		// Stays empty when no context cache exists; otherwise it is "lat,lon", e.g. 30.2 and 120.1
		// give "30.2,120.1".
		String gps = "";
		FleamarketContextCache fleamarketContextCache = ApplicationUtil.getFleamarketContextCache();
		if(fleamarketContextCache != null)
			gps = fleamarketContextCache.getLat() + "," + fleamarketContextCache.getLon();
        parameter.put("gps", gps);
		EasyMtop.Context context = EasyMtop.get().apiAndVersionIs(
				"mtop.etao.kaka.barcode.search", "1.0");
		// The second sidIs argument is passed as null; with no sid the call is made without a
		// session.
		if (sid != null)
			context.sidIs(sid, null);
		context.parameterIs(parameter).returnClassIs(BarCode.class)
		.execute(new MtopRemoteCallback() {

			@Override
			public void onMtopReturn(RemoteContext context,
					Map<String, Object> renderInfo, MtopBaseReturn response) {
				BarCodeResponse barCodeResponse = new BarCodeResponse();
				barCodeResponse.setWhat(1);
				// MTOP replies carry a list of return codes; only the first is checked, and a
				// reply with none is treated as UNKNOWN_ERROR.
				if (response.retCount() >= 1) {
					// Compared case-insensitively, so "success" also counts; any other first code
					// becomes GET_FAIL.
					if ("SUCCESS".equalsIgnoreCase(response.getRetCodeAtIndex(0))) {
						barCodeResponse.setCode(200);
						barCodeResponse.barCode = (BarCode) response.getData();
					}else{
						barCodeResponse.setCode(ExceptionCode.GET_FAIL.code);
						barCodeResponse.setMsg(ExceptionCode.GET_FAIL.msg);
					}
				} else {
					barCodeResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
					barCodeResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
				}
				callBack.sendMsg(barCodeResponse);
			}
			
			@Override
			public void onFailed(RemoteContext context,
					Map<String, Object> renderInfo, Exception ex) {
				MyLog.d("ISS", "barCodeSearch onFail");
				BarCodeResponse response = new BarCodeResponse();
				response.setWhat(0);
				if(ex != null){
					ExceptionCode ec = ExceptionCheck.check(ex);
					response.setCode(ec.code);
					response.setMsg(ec.msg);
				} else {
					response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
					response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
				}
				callBack.sendMsg(response);
				MyLog.d("ISS", response.getMsg() + ":" + ex);
			}
		});
	}

	/**
	 * Fetches completions for key with no session; version "*" is passed as the API version.
	 */
	private void searchSuggestSync(final String key, final CallBack callBack) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("key", key);
		EasyMtop.get()
				.apiAndVersionIs("com.taobao.search.api.getSuggest", "*")
				.parameterIs(parameter)
				.returnClassIs(SuggestList.class)
				.execute(new MtopRemoteCallback() {

					@Override
					public void onMtopReturn(RemoteContext context,
							Map<String, Object> renderInfo,
							MtopBaseReturn response) {
						SuggestResponse suggestResponse=new SuggestResponse();
						suggestResponse.setWhat(1);
						// Same mapping as the barcode reply: first code SUCCESS gives 200, another
						// code gives GET_FAIL, no codes give UNKNOWN_ERROR.
						if (response.retCount() >= 1) {
							if ("SUCCESS".equalsIgnoreCase(response.getRetCodeAtIndex(0))) {
								suggestResponse.setCode(200);
								suggestResponse.suggestList = (SuggestList) response
										.getData();
							}else{
								suggestResponse.setCode(ExceptionCode.GET_FAIL.code);
								suggestResponse.setMsg(ExceptionCode.GET_FAIL.msg);
							}
						} else {
							suggestResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							suggestResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						callBack.sendMsg(suggestResponse);
					}

					@Override
					public void onFailed(RemoteContext context,
							Map<String, Object> renderInfo, Exception ex) {
						MyLog.d("ISS", "searchSuggest onFail");
						SuggestResponse response = new SuggestResponse();
						response.setWhat(0);
						if(ex != null){
							ExceptionCode ec = ExceptionCheck.check(ex);
							response.setCode(ec.code);
							response.setMsg(ec.msg);
						} else {
							response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						callBack.sendMsg(response);
						MyLog.d("ISS", response.getMsg() + ":" + ex);
					}

				});
	}

	/**
	 * 通过ID获取物品详情
	 */
	@Override
	public void getItemDetailById(final String itemId, final CallBack callBack) {
		// Writes the requested id to standard error before the request is queued.
		System.err.println("getItemDetailById:"+itemId);
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(
				new Runnable() {
					@Override
					public void run() {
						getItemDetailByIdSync(itemId, callBack);
					}
				});
	}

	/**
	 * Loads one item's detail, sending the logged-in user's sid when login info exists and null
	 * otherwise.
	 */
	private void getItemDetailByIdSync(final String itemId,
			final CallBack callBack) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("itemId", itemId);
		EasyClientApi
				.get()
				.apiAndVersionIs("idle.item.detail", "1")
				.sidIs(
						FleamarketContextCache.userLoginInfo != null ? FleamarketContextCache.userLoginInfo
								.getSid()
								: null)
				.parameterIs(parameter)
				.returnClassIs(Item.class)
				.execute(new ClientApiRemoteCallback() {

					@Override
					public void onClientApiReturn(RemoteContext context,
							Map<String, Object> renderInfo,
							ClientApiBaseReturn response) {
						ItemDetailResponse itemDetailResponse=new ItemDetailResponse();
						itemDetailResponse.setWhat(1);
						if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK
								.getCode()) {
							itemDetailResponse.setCode(response.getRetCode().getCode());
							// Unwraps the Item wrapper so only the ItemDetailDO reaches the
							// caller.
							itemDetailResponse.itemInfo = ((Item) response
									.getData()).item;
						}else{
							itemDetailResponse.setCode(response.getRetCode().getCode());
							itemDetailResponse.setMsg(response.getRetCode().name());
						}
						callBack.sendMsg(itemDetailResponse);
					}

					@Override
					public void onFailed(RemoteContext context,
							Map<String, Object> renderInfo, Exception ex) {
						MyLog.d("ISS", "getItemDetailById onFail");
						ItemDetailResponse response=new ItemDetailResponse();
						response.setWhat(0);
						if(ex != null){
							ExceptionCode ec = ExceptionCheck.check(ex);
							response.setCode(ec.code);
							response.setMsg(ec.msg);
						} else {
							response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						callBack.sendMsg(response);
						MyLog.d("ISS", response.getMsg() + ":" + ex);
					}
				});
	}

	@Override
	public void getCommentById(final String itemId, final String pageNum,
			final CallBack callBack) {
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(
				new Runnable() {
					@Override
					public void run() {
						getCommentByIdSync(itemId, pageNum, callBack);
					}
				});
	}

	/**
	 * Requests one page of comments; pageNum is sent as the string it was given.
	 */
	private void getCommentByIdSync(final String itemId, final String pageNum,
			final CallBack callBack) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("itemId", itemId);
		parameter.put("pageNumber",pageNum);
		EasyClientApi
				.get()
				.apiAndVersionIs("comment.list", "1")
				.parameterIs(parameter)
				.returnClassIs(CommentList.class)
				.execute(new ClientApiRemoteCallback() {
					@Override
					public void onClientApiReturn(RemoteContext context,
							Map<String, Object> renderInfo,
							ClientApiBaseReturn response) {
						// Prints the raw reply to standard error before it is translated.
						System.err.println(response);
						CommentResponse commentResponse=new CommentResponse();
						commentResponse.setWhat(1);
						if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode()) {
							commentResponse.setCode(response.getRetCode().getCode());
							commentResponse.comments = (CommentList) response.getData();
						}else{
							commentResponse.setCode(response.getRetCode().getCode());
							commentResponse.setMsg(response.getRetCode().name());
						}
						callBack.sendMsg(commentResponse);
					}

					@Override
					public void onFailed(RemoteContext context,
							Map<String, Object> renderInfo, Exception ex) {
						MyLog.d("ISS", "getCommentById onFail");
						CommentResponse commentResponse=new CommentResponse();
						commentResponse.setWhat(0);
						if(ex != null){
							ExceptionCode ec = ExceptionCheck.check(ex);
							commentResponse.setCode(ec.code);
							commentResponse.setMsg(ec.msg);
						} else {
							commentResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							commentResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						callBack.sendMsg(commentResponse);
						MyLog.d("ISS", commentResponse.getMsg() + ":" + ex);
					}
				});
	}

	/**
	 * Runs the item search for the given parameters; a null parameter object is answered at once
	 * with PARAM_ERROR and no request is made.
	 */
	private void searchSync(final SearchRequestParameter requestParameter,
			final CallBack callBack) {
		// Used only on the null-parameter path; the callbacks build their own response objects.
		final ItemSearchResponse response=new ItemSearchResponse();
		if(requestParameter == null) {
			// what is not set on this path, so it keeps whatever default ResponseParameter gives
			// it.
			response.setCode(ExceptionCode.PARAM_ERROR.code);
			response.setMsg(ExceptionCode.PARAM_ERROR.msg);
			callBack.sendMsg(response);
		} else {
			EasyClientApi.get().apiAndVersionIs("idle.item.search", "2")
					.parameterIs(requestParameter).returnClassIs(ItemList.class)
					.execute(new ClientApiRemoteCallback() {
								@Override
								public void onClientApiReturn(RemoteContext context,
										Map<String, Object> renderInfo,
										ClientApiBaseReturn response) {
									// Named with an underscore because response here is the
									// callback parameter, which shadows the outer variable.
									ItemSearchResponse _response=new ItemSearchResponse();
									_response.setWhat(1);
									if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode()) {
										_response.setCode(response.getRetCode().getCode());
										_response.itemList = (ItemList) response.getData();
									}else{
										_response.setCode(response.getRetCode().getCode());
										_response.setMsg(response.getRetCode().name());
									}
									callBack.sendMsg(_response);
								}
								
								@Override
								public void onFailed(RemoteContext context,
										Map<String, Object> renderInfo, Exception ex) {
									MyLog.d("MSS", "itemSearchService onFail");
									ItemSearchResponse response=new ItemSearchResponse();
									response.setWhat(0);
									if(ex != null){
										ExceptionCode ec = ExceptionCheck.check(ex);
										response.setCode(ec.code);
										response.setMsg(ec.msg);
									} else {
										response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
										response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
									}
									callBack.sendMsg(response);
									MyLog.d("MSS", response.getMsg() + ":" + ex);
								}
							});
		}
	}

	@Override
	public void search(final SearchRequestParameter requestParameter, final CallBack callBack) {
		// The null check in searchSync happens on the queue task, so even the PARAM_ERROR reply
		// arrives from there rather than from this call.
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(
				new Runnable() {
					@Override
					public void run() {
						searchSync(requestParameter, callBack);
					}
				});
	}
	/**
	 * Return class of the barcode MTOP request; cardList holds the matches for the scanned code.
	 */
	public static class BarCode {	
		public  ArrayList<BarCodeBean> cardList;
	}
	/**
	 * One barcode match, giving its card number and title.
	 */
	public static class BarCodeBean {
		public String cardNo;
		public String title;
	}
	/**
	 * barCode is set only when the first MTOP return code is SUCCESS.
	 */
	public static class BarCodeResponse extends ResponseParameter {
		public BarCode barCode;
	}	
}
