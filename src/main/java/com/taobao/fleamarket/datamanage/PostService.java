/*
 * Sends item writes and lookups to client APIs on the default global queue: a category guess from
 * title and price, item deletion, and item publish or edit. Each public method queues a runnable.
 * Deletion and posting then call a private helper that builds and sends the request. Each callback
 * fills a response with what 1 when the server replied or 0 on failure, then calls
 * callBack.sendMsg. post picks publish when the item has no itemId and edit otherwise, and both
 * use api version "2".
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.bean.GuessCategoryBean;
import com.taobao.fleamarket.bean.ItemPostDO;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.MyLog;

import java.util.HashMap;
import java.util.Map;

public class PostService {
	
	/**
	 * Response for delete, publish and edit; itemId is filled only when a publish or edit reply
	 * decodes into this type.
	 */
	public static class PostResponse extends ResponseParameter{
		public Long itemId;
	}
	
	/**
	 * guessCategory holds the decoded bean only when the ret code is 200.
	 */
	public static class GuessCategoryResponse  extends ResponseParameter{
		public GuessCategoryBean guessCategory;
	}
	
	/**
	 * No sid is sent for this lookup; the request goes out from the default global queue.
	 */
	public void guessCategory(final String title,final Long price, final CallBack callBack){
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
            	// Version "1" of "guess.category", with the reply data decoded as
            	// GuessCategoryBean.
            	EasyClientApi.Context context = EasyClientApi.get().apiAndVersionIs("guess.category","1").returnClassIs(GuessCategoryBean.class);
        		// Title and price are sent as a two-key map; a null price is put in as is.
        		HashMap<String,Object> hashMap = new HashMap<>();
        		hashMap.put("title", title);
        		hashMap.put("price", price);
        		// A single response object is created per request and filled by whichever callback
        		// runs.
        		final GuessCategoryResponse guessCategoryResponse = new GuessCategoryResponse(); 
        		context.parameterIs(hashMap).execute(new ClientApiRemoteCallback(){
					@Override
					public void onClientApiReturn(RemoteContext context, Map<String, Object> extra, ClientApiBaseReturn response) {
						// Only code 200 copies the data, but code and msg are copied for any
						// reply.
						if(response!=null && response.getRetCode()!=null && response.getRetCode().getCode()==200){
							guessCategoryResponse.guessCategory = (GuessCategoryBean)response.getData();
						}						
						guessCategoryResponse.setWhat(1);
						guessCategoryResponse.setCode(response.getRetCode().getCode());
						// Unlike the list services, the message comes from the server reply, not
						// from the ret code's name.
						guessCategoryResponse.setMsg(response.getMsg());
						callBack.sendMsg(guessCategoryResponse);
					}
					
					@Override
					public void onFailed(RemoteContext context, Map<String, Object> extra, Exception ex) {
						MyLog.d("gc", "guessCategory onFail");
						guessCategoryResponse.setWhat(0);
						if(ex != null){
                            ExceptionCode ec = ExceptionCheck.check(ex);
                            guessCategoryResponse.setCode(ec.code);
                            guessCategoryResponse.setMsg(ec.msg);
                        }else{
                            guessCategoryResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                            guessCategoryResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                        }
                        callBack.sendMsg(guessCategoryResponse);
                        MyLog.d("gc", guessCategoryResponse.getMsg()+":"+ex);
					}
        			
        		});
            }
		});
	}
	
	/**
	 * Queues the deletion; the sid may be null, in which case the request is sent without one.
	 */
	public void deleteItemById(final String sid, final String itemId, final CallBack callBack){
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {   
            	// A null itemId sends nothing, and callBack is never called.
            	if(itemId!=null){
            		deleteItemByIdSync(sid,itemId,callBack);
            	}
            }
        });
	}
	private void deleteItemByIdSync(final String sid, final String itemId, final CallBack callBack){
		// The data decoding type is set, but the success branch reads only the ret code and
		// message.
		EasyClientApi.Context context = EasyClientApi.get().apiAndVersionIs("idle.item.delete","1").returnClassIs(PostResponse.class);
		if(sid!=null){
			context.sidIs(sid);
		}
		HashMap<String, String> hashMap = new HashMap<>();
        // The item id is the only request parameter.
        hashMap.put("itemId", itemId);
		context.parameterIs(hashMap).execute(new ClientApiRemoteCallback(){
			public void onClientApiReturn(RemoteContext context, Map<String, Object> header, ClientApiBaseReturn response) {
				
				PostResponse postResponse = new PostResponse();
				// Server replies of any code are reported with what 1 and the server's code and
				// message.
				postResponse.setWhat(1);
				postResponse.setCode(response.getRetCode().getCode());
				postResponse.setMsg(response.getMsg());
				callBack.sendMsg(postResponse);
			}

			@Override
			public void onFailed(RemoteContext context, Map<String, Object> header, Exception exception) {
				MyLog.d("PS", "postSync onFail");
				PostResponse postResponse = new PostResponse();
				postResponse.setWhat(0);
				 if(exception != null){
	                    ExceptionCode ec = ExceptionCheck.check(exception);
	                    postResponse.setCode(ec.code);
	                    postResponse.setMsg(ec.msg);
	                }else{
	                    postResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
	                    postResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
	                }

				callBack.sendMsg(postResponse);
				 MyLog.d("dl",postResponse.getMsg()+":"+exception);
			}
			
		});
	}
	
	/**
	 * Queues a publish or edit; a null itemPostDO sends nothing and never calls callBack.
	 */
	public void post(final String sid, final ItemPostDO itemPostDO, final CallBack callBack){
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {   
            	if(itemPostDO!=null){
            		// For example, an item with a null itemId goes to "idle.item.publish", and one
            		// with id 123 goes to "idle.item.edit".
            		if(itemPostDO.getItemId() == null){
            			postSync("idle.item.publish",sid, itemPostDO,callBack);
            		}else{
            			postSync("idle.item.edit", sid, itemPostDO,callBack);
            		}
            	}
            }
        });
	}
	
	/**
	 * Shared by publish and edit: the api name selects the operation, and the whole ItemPostDO is
	 * sent as the parameter.
	 */
	private void postSync(final String api, final String sid, final ItemPostDO itemPostDO, final CallBack callBack){
		EasyClientApi.Context context = EasyClientApi.get().apiAndVersionIs(api,"2").returnClassIs(PostResponse.class);
		if(sid!=null){
			context.sidIs(sid);
		}
		context.parameterIs(itemPostDO).execute(new ClientApiRemoteCallback(){
			public void onClientApiReturn(RemoteContext context, Map<String, Object> header, ClientApiBaseReturn response) {
				PostResponse postResponse;
				if(response!=null && response.getRetCode()!=null && response.getRetCode().getCode()==200){
					// On 200 the decoded data object itself becomes the response, so its itemId
					// reaches the callback alongside what, code and msg.
					postResponse = (PostResponse)response.getData();
				}else{
					// Any other code yields an empty response with a null itemId.
					postResponse = new PostResponse();
				}
				
				postResponse.setWhat(1);
				postResponse.setCode(response.getRetCode().getCode());
				postResponse.setMsg(response.getMsg());
				callBack.sendMsg(postResponse);
			}

			@Override
			public void onFailed(RemoteContext context, Map<String, Object> header, Exception exception) {
				MyLog.d("PS", "postSync onFail");
				PostResponse postResponse = new PostResponse();
				// what 0 lets the receiver tell a transport failure from a server reply.
				postResponse.setWhat(0);
				 if(exception != null){
	                    ExceptionCode ec = ExceptionCheck.check(exception);
	                    postResponse.setCode(ec.code);
	                    postResponse.setMsg(ec.msg);
	                }else{
	                    postResponse.setCode(ExceptionCode.UNKNOWN_ERROR.code);
	                    postResponse.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
	                }

				callBack.sendMsg(postResponse);
				 MyLog.d("PS",postResponse.getMsg()+":"+exception);
			}
			
		});
	}
}
