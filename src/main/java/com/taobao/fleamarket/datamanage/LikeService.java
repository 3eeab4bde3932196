/*
 * Sends like or unlike requests for one item through a single shared instance obtained from get().
 * subscribe() sets a busy flag, turns away calls while it is set, and passes the work to like() or
 * unlike(). Each of those checks for a logged-in user and opens the login screen if there is none;
 * otherwise it builds a RequestParameter holding the item id and runs the remote call on the
 * default global dispatch queue. The remote callback wraps the outcome in a ResponseParameter,
 * hands it to the caller's CallBack and clears the flag. Both operations share this one flag, so
 * every path must reset it.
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
import com.taobao.fleamarket.util.ActivityUtil;

import java.util.Map;

public class LikeService {

    // set while a like/unlike request is in flight, to reject repeated taps
    private boolean isUpdate = false;

    /**
     * Created eagerly as the sole instance; the private constructor keeps others from being made,
     * so every caller shares one busy flag.
     */
    private static LikeService single = new LikeService();
    private LikeService(){};
    public static LikeService get(){
        return single;
    }

    /**
     * Entry point for both directions: isLike true sends the like request, false the unlike
     * request. A second call made before the first finishes only shows a notice and returns, even
     * if it asks for the opposite action.
     */
    public void subscribe(final FleamarketContextCache contextCache, final Activity activity, final String
            ItemId, final CallBack callback, final boolean isLike){
        if(isUpdate){
            ActivityUtil.show(activity,"正在处理中, 请稍后", 0);
            return;
        }
        // Set before the work is dispatched. like() and unlike() clear it on the login redirect,
        // and the remote callbacks clear it once a reply or failure arrives.
        isUpdate = true;
        if(isLike){
            like(contextCache, activity, ItemId, callback);
        }else{
            unlike(contextCache, activity, ItemId, callback);
        }
    }

    /**
     * Nothing is returned: the result reaches the caller only through callback, which may be null.
     */
    private void like(final FleamarketContextCache contextCache, final Activity activity, final String
            ItemId, final CallBack callback){
        // With no login info the user is sent to the login screen and the flag is cleared at once.
        // No request runs and callback is never invoked in this case.
        if (contextCache.getUserLoginInfo() == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            isUpdate = false;
        } else {
            // Built on the calling thread and captured as a final local by the background task.
            final RequestParameter requestParameter = new RequestParameter();
            requestParameter.setItemId(ItemId);
            final String sid = contextCache.getUserLoginInfo().getSid();
            DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
                @Override
                public void run() {
                    // The sid is read when subscribe was called, not on the background thread
                    // when the task runs.
                    EasyClientApi.get().apiAndVersionIs("subscribe.idle.item", "1")
                            .sidIs(sid)
                            .parameterIs(requestParameter)
                            .returnClassIs(ResponseParameter.class)
                            .execute(new ClientApiRemoteCallback() {
                                @Override
                                public void onClientApiReturn(RemoteContext remoteContext, Map<String, Object>
                                        map, ClientApiBaseReturn clientApiBaseReturn) {
                                    ResponseParameter responseParameter = new ResponseParameter();
                                    // what=1 means the server answered, whatever its return code;
                                    // the failure path below uses 0.
                                    responseParameter.setWhat(1);
                                    // Both branches store the return code, but only a non-OK code
                                    // also copies the server's message. On success, msg stays as a
                                    // new ResponseParameter leaves it.
                                    if (clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn
                                            .ClientApiRetCode.OK.getCode()) {
                                        responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
                                    } else {
                                        responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
                                        responseParameter.setMsg(clientApiBaseReturn.getMsg());
                                    }

                                    if (callback != null) {
                                        callback.sendMsg(responseParameter);
                                    }
                                    // Cleared only after the callback has run, so a new
                                    // subscribe() is accepted only once this result has been
                                    // delivered.
                                    isUpdate = false;
                                }

                                @Override
                                public void onFailed(RemoteContext remoteContext, Map<String, Object> map, Exception e) {
                                    // The base callback's handling runs first, then the failure
                                    // response is built.
                                    super.onFailed(remoteContext, map, e);
                                    ResponseParameter responseParameter = new ResponseParameter();
                                    responseParameter.setWhat(0);
                                    // An exception is mapped to a code and message by
                                    // ExceptionCheck; a null exception falls back to
                                    // UNKNOWN_ERROR.
                                    if (e != null) {
                                        ExceptionCode code = ExceptionCheck.check(e);
                                        responseParameter.setCode(code.code);
                                        responseParameter.setMsg(code.msg);
                                    } else {
                                        responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                                        responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                                    }
                                    if (callback != null) {
                                        callback.sendMsg(responseParameter);
                                    }
                                    // Every failure also releases the flag; without this the next
                                    // subscribe() would be rejected for good.
                                    isUpdate = false;
                                }
                            });
                }
            });

        }
    }

    /**
     * Works like like() but calls the unsubscribe API. The login check, the what values and the
     * flag resets are the same.
     */
    private void unlike(final FleamarketContextCache contextCache, final Activity activity, final String
            ItemId, final CallBack callback){
        if (contextCache.getUserLoginInfo() == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            isUpdate = false;
        } else {
            final RequestParameter requestParameter = new RequestParameter();
            requestParameter.setItemId(ItemId);
            final String sid = contextCache.getUserLoginInfo().getSid();
            DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
                @Override
                public void run() {
                    // Same version "1" and parameter object as the like request; only the API name
                    // differs.
                    EasyClientApi.get().apiAndVersionIs("unsubscribe.idle.item", "1").sidIs
                            (sid).parameterIs(requestParameter)
                            .returnClassIs(ResponseParameter.class).execute(new ClientApiRemoteCallback() {
                        @Override
                        public void onClientApiReturn(RemoteContext remoteContext, Map<String, Object> map,
                                                      ClientApiBaseReturn clientApiBaseReturn) {
                            ResponseParameter responseParameter = new ResponseParameter();
                            // 1 for a server reply, whatever its code, as in like().
                            responseParameter.setWhat(1);
                            if (clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode
                                    .OK.getCode()) {
                                responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
                            } else {
                                responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
                                responseParameter.setMsg(clientApiBaseReturn.getMsg());
                            }
                            if (callback != null) {
                                callback.sendMsg(responseParameter);
                            }
                            isUpdate = false;
                        }

                        @Override
                        public void onFailed(RemoteContext remoteContext, Map<String, Object> map, Exception e) {
                            super.onFailed(remoteContext, map, e);
                            ResponseParameter responseParameter = new ResponseParameter();
                            responseParameter.setWhat(0);
                            if (e != null) {
                                ExceptionCode code = ExceptionCheck.check(e);
                                responseParameter.setCode(code.code);
                                responseParameter.setMsg(code.msg);
                            } else {
                                responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                                responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                            }
                            if (callback != null) {
                                callback.sendMsg(responseParameter);
                            }
                            // The flag is released on failure too, as in like().
                            isUpdate = false;
                        }
                    });
                }
            });
        }
    }


    /**
     * Parameter object passed to both APIs through parameterIs; it carries only the item id.
     */
    public static class RequestParameter {
        private String itemId;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }


}
