/*
 * Publishes, deletes and replies to comments through the client APIs "publish.comment",
 * "delete.comment" and "reply.comment", all version "1" and all sent with the logged-in session
 * id. Each operation first reads login info from FleamarketContextCache. If there is none, it
 * opens LoginActivity and neither sends a request nor calls the callback. Otherwise the request
 * runs on the default global queue, and the outcome becomes a ResponseParameter. what is 1 when
 * the server answered, with code set to the return code and a message only for non-OK codes. what
 * is 0 for a transport failure, with code and message from ExceptionCheck, or UNKNOWN_ERROR when
 * there is no exception. The callback is optional and is invoked from inside the API callback;
 * this code never posts it to the UI thread.
 */
package com.taobao.fleamarket.datamanage;

import android.app.Activity;
import android.content.Intent;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.activity.login.LoginActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.StringUtil;

import java.util.Map;

public class CommentService 
{
  /**
   * Eager singleton; the private constructor leaves get() as the only access point.
   */
  private static CommentService single=new CommentService();
  private CommentService(){}
  public static CommentService get()
  {
	  return single;
  }
  
   /**
    * Publishes a new comment described by requestParameter. The callback receives a what=1
    * response when the server answered and a what=0 response when the call failed.
    */
   public void comment(
		  final FleamarketContextCache contextCache,
		  final Activity activity,
		  final RequestParameter requestParameter,
		  final CallBack callback
   )
   {
	    // Login info is read twice, here and for the sid below, so both reads must see the same
	    // logged-in state.
	    if(contextCache.getUserLoginInfo() == null)
		{
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		}
		else{
			// The sid is captured before the request is queued, so a later logout does not change
			// the session this request uses.
			final String sid = contextCache.getUserLoginInfo().getSid();
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT)
			.async(new Runnable() {
				
				@Override
				public void run() {
					 EasyClientApi.get().apiAndVersionIs("publish.comment", "1")
			             .sidIs(sid)
			             .parameterIs(requestParameter)
			             .returnClassIs(ResponseParameter.class)
			             .execute(
			           		 new ClientApiRemoteCallback()
			           		 {
								@Override
								public void onClientApiReturn(RemoteContext remoteContext,
										Map<String, Object> map,
										ClientApiBaseReturn clientApiBaseReturn
								) 
								{
									ResponseParameter responseParameter = new ResponseParameter();
									// what=1 marks a response that came back from the server, as
									// opposed to the what=0 transport-failure path below.
									responseParameter.setWhat(1);

									
									if (clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode())
									{
										// On success only the code is set; the message stays at
										// whatever ResponseParameter defaults to.
										responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
									}
									else
									{
										
										responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
										
										// Publishing prefers the server's description as the
										// message and falls back to the return-code enum name when
										// the description is empty. The delete and reply paths
										// always use the enum name.
										if( ! StringUtil.isEmpty( clientApiBaseReturn.getDesc() ) )
										{
										   responseParameter.setMsg(clientApiBaseReturn.getDesc());
										}
										else{
										   responseParameter.setMsg(clientApiBaseReturn.getRetCode().name());	
										}
		
									}
									
									// A null callback is allowed; the request is still sent and
									// its result is simply dropped.
									if(callback != null)
									{
									  callback.sendMsg(responseParameter);
									}
								}
								
								@Override
								public void onFailed(
										RemoteContext remoteContext,
										Map<String, Object> map,
										final Exception e
								) 
								{
									super.onFailed(remoteContext, map, e);
									
									ResponseParameter responseParameter=new ResponseParameter();	
									responseParameter.setWhat(0);
									// Example: a null exception produces code and msg from
									// ExceptionCode.UNKNOWN_ERROR; any other exception is
									// classified by ExceptionCheck.check.
									if(e!=null)
									{
										ExceptionCode ec=ExceptionCheck.check(e);
										responseParameter.setCode(ec.code);
										responseParameter.setMsg(ec.msg);
									}
									else{
										responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
										responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
									}
									
									if(callback != null)
									{
									  callback.sendMsg(responseParameter);
									}
								}
								
			           	 });
				}
			});
		}
   }
   
   /**
    * Deletes the comment identified by requestParameter, using the same login gate, queue and
    * response rules as comment(). The only difference is that a non-OK message is always the
    * return-code enum name.
    */
   public void deletecomment(
		   final FleamarketContextCache contextCache,
		   final Activity activity,
		   final DeleteRequestParameter requestParameter,
		   final CallBack callback
   )
   {
	    if(contextCache.getUserLoginInfo() == null)
		{
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		}
		else{
			final String sid = contextCache.getUserLoginInfo().getSid();
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT)
			.async(new Runnable() {
				
				@Override
				public void run() {
					 EasyClientApi.get().apiAndVersionIs("delete.comment", "1")
			             .sidIs(sid)
			             .parameterIs(requestParameter)
			             .returnClassIs(ResponseParameter.class)
			             .execute(
			           		 new ClientApiRemoteCallback()
			           		 {
								@Override
								public void onClientApiReturn(RemoteContext remoteContext,
										Map<String, Object> map,
										ClientApiBaseReturn clientApiBaseReturn
								) 
								{
									ResponseParameter responseParameter = new ResponseParameter();
									responseParameter.setWhat(1);

									
									if (clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode())
									{
										responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
									}
									else
									{
										// Unlike publishing, the server description is ignored
										// here; for example, a failed code yields msg equal to
										// that code's enum name.
										responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
										responseParameter.setMsg(clientApiBaseReturn.getRetCode().name());
									}
									
									if(callback != null)
									{
									  callback.sendMsg(responseParameter);
									}
								}
								
								@Override
								public void onFailed(
										RemoteContext remoteContext,
										Map<String, Object> map,
										final Exception e
								) 
								{
									super.onFailed(remoteContext, map, e);
									
									ResponseParameter responseParameter=new ResponseParameter();	
									responseParameter.setWhat(0);
									if(e!=null)
									{
										ExceptionCode ec=ExceptionCheck.check(e);
										responseParameter.setCode(ec.code);
										responseParameter.setMsg(ec.msg);
									}
									else{
										responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
										responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
									}
									
									if(callback != null)
									{
									  callback.sendMsg(responseParameter);
									}
								}
								
			           	 });
				}
			});
		}
   }
   
   /**
    * Sends a reply to an existing comment, using the same login gate, queue and what/code/msg
    * rules as deletecomment().
    */
   public void replycomment(
		   final FleamarketContextCache contextCache,
		   final Activity activity,
		   final ReplyRequestParameter requestParameter,
		   final CallBack callback
   )
   {
	    if(contextCache.getUserLoginInfo() == null)
		{
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		}
		else{
			final String sid = contextCache.getUserLoginInfo().getSid();
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT)
			.async(new Runnable() {
				
				@Override
				public void run() {
					 EasyClientApi.get().apiAndVersionIs("reply.comment", "1")
			             .sidIs(sid)
			             .parameterIs(requestParameter)
			             .returnClassIs(ResponseParameter.class)
			             .execute(
			           		 new ClientApiRemoteCallback()
			           		 {
								@Override
								public void onClientApiReturn(RemoteContext remoteContext,
										Map<String, Object> map,
										ClientApiBaseReturn clientApiBaseReturn
								) 
								{
									ResponseParameter responseParameter = new ResponseParameter();
									responseParameter.setWhat(1);

									
									if (clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode())
									{
										responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
									}
									else
									{
										responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
										responseParameter.setMsg(clientApiBaseReturn.getRetCode().name());
									}
									
									if(callback != null)
									{
									  callback.sendMsg(responseParameter);
									}
								}
								
								@Override
								public void onFailed(
										RemoteContext remoteContext,
										Map<String, Object> map,
										final Exception e
								) 
								{
									super.onFailed(remoteContext, map, e);
									
									ResponseParameter responseParameter=new ResponseParameter();	
									responseParameter.setWhat(0);
									if(e!=null)
									{
										ExceptionCode ec=ExceptionCheck.check(e);
										responseParameter.setCode(ec.code);
										responseParameter.setMsg(ec.msg);
									}
									else{
										responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
										responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
									}
									
									if(callback != null)
									{
									  callback.sendMsg(responseParameter);
									}
								}
								
			           	 });
				}
			});
		}
   }
   
   
	/**
	 * Request body for "publish.comment"; the fields are reached through getters and setters only.
	 */
	public static class RequestParameter
	{
		private long itemId;
		private String title;
		private String voiceUrl;
		private String sellerName;
		private long sellerId;
		private String content;
		/**
		 * Voice length travels alongside voiceUrl as a plain int; no unit is fixed here.
		 */
		private int voiceTime;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getVoiceUrl() {
			return voiceUrl;
		}
		public void setVoiceUrl(String voiceUrl) {
			this.voiceUrl = voiceUrl;
		}
		public long getItemId() {
			return itemId;
		}
		public void setItemId(long itemId) {
			this.itemId = itemId;
		}
		public String getSellerName() {
			return sellerName;
		}
		public void setSellerName(String sellerName) {
			this.sellerName = sellerName;
		}
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public long getSellerId() {
			return sellerId;
		}
		public void setSellerId(long sellerId) {
			this.sellerId = sellerId;
		}
		public int getVoiceTime() {
			return voiceTime;
		}
		public void setVoiceTime(int voiceTime) {
			this.voiceTime = voiceTime;
		}
		
		
	}
	
	/**
	 * Request body for "delete.comment": the comment to delete and the item it belongs to.
	 */
	public static class DeleteRequestParameter
	{
		private long commentId;
		private long itemId;
		public long getItemId() {
			return itemId;
		}
		public void setItemId(long itemId) {
			this.itemId = itemId;
		}
		public long getCommentId() {
			return commentId;
		}
		public void setCommentId(long commentId) {
			this.commentId = commentId;
		}
		
	}
	
	/**
	 * Request body for "reply.comment", naming the comment being answered and the user being
	 * replied to.
	 */
	public static class ReplyRequestParameter
	{
	   /**
	    * Unlike the other parameter classes, itemId is a String here. Most fields are public as
	    * well as having accessors, while voiceTime is private and reachable only through its
	    * getter and setter.
	    */
	   public String itemId;
	   public long commentId;
	   public long sellerId;
	   public String content;
	   public long beReplierId;
	   public String beReplierNick;
	   public String title;
	   public String voiceUrl;
	   private int voiceTime;
	   
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public long getCommentId() {
		return commentId;
	}
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	public long getSellerId() {
		return sellerId;
	}
	public void setSellerId(long sellerId) {
		this.sellerId = sellerId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getBeReplierId() {
		return beReplierId;
	}
	public void setBeReplierId(long beReplierId) {
		this.beReplierId = beReplierId;
	}
	public String getBeReplierNick() {
		return beReplierNick;
	}
	public void setBeReplierNick(String beReplierNick) {
		this.beReplierNick = beReplierNick;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	public int getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}
	
	   
	}
}
