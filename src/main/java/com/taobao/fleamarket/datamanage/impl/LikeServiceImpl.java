/*
 * Sends item favorite and unfavorite requests through a builder-style Mtop call chain, and fetches
 * paged lists of favorited items and of favor messages. subscribe picks like or unlike from its
 * boolean flag, and like also records a statistics event before its request goes out. Every
 * request wraps the caller's CallBack in an MTopCallback built around a fresh response object. Its
 * process hook either shows a toast when the result code is not OK, or stores the returned data
 * object into that response. No state is kept between calls; each method builds its own
 * parameters.
 */
package com.taobao.fleamarket.datamanage.impl;

import android.app.Activity;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Toast;
import com.jaltefen.message.bean.type.MessageType;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class LikeServiceImpl implements ILikeService {

    @Override
    public void subscribe(Activity activity, String itemId, CallBack callback, boolean state) {
        // true sends the favorite request (with a statistics event), false sends the unfavorite
        // request; the activity argument is not passed on.
        if (state) {
            like(itemId,callback);
        }else{
            unlike(itemId,callback);
        }
    }

    @Override
    public void unCollect(String itemId , CallBack callback) {
        // Only the item id is sent, and needLogin marks the call as requiring a logged-in user.
        RequestParameter keyValuesCollection = new RequestParameter();
        keyValuesCollection.setItemId(itemId);
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.subscribe.item.undo.subscribe", "1.0")
                .needLogin()
                .parameterIs(keyValuesCollection)
                .returnClassIs(ResponseParameter.class)
                .execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), callback) {

                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        // Any result code other than OK shows the server's message as a toast on
                        // the application context; an OK result adds nothing to the response here.
                        if(mResponseParameter.getWhat() != ResponseParameter.OK){
                            Toast.showText(ApplicationUtil.getTaoBaoApplication(),mResponseParameter.getMsg());
                        }

                    }
                });
    }

    @Override
    public void getFavorList(@NotNull Boolean includeDraft, @NotNull PageInfo pageInfo, @NotNull CallBack<FavorListResponseParameter> callback) {
        // All values are sent as strings, so toString is called on each; getPageNumber() and
        // getRowsPerPage() must not return null. For example, includeDraft true, page 1 and 20
        // rows become {"includeDraft":"true","pageNumber":"1","rowsPerPage":"20"}.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("includeDraft", includeDraft.toString());
        hm.put("pageNumber", pageInfo.getPageNumber().toString());
        hm.put("rowsPerPage", pageInfo.getRowsPerPage().toString());
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_favor_item_list.api, Api.com_taobao_idle_favor_item_list.version)
                .needLogin()
                .parameterIs(hm)
                .returnClassIs(FavorListResponseParameter.FavorListData.class)
                .execute(new MTopCallback<FavorListResponseParameter>(new FavorListResponseParameter(), callback) {

                    @Override
                    public void process(FavorListResponseParameter mResponseParameter, Object data) {
                        // The cast relies on returnClassIs(FavorListData.class) above; the two
                        // must change together.
                        mResponseParameter.data = (FavorListResponseParameter.FavorListData) data;
                    }
                });
    }

    @Override
    public void getMessageFavorList(@NotNull PageInfo pageInfo, @NotNull CallBack<MessageFavorListResponseParameter> callback) {
        HashMap<String, String> hm = new HashMap<>();
        // The message type is fixed to the numeric value of MessageType.FAVOR, sent as a string,
        // so only favor messages are requested.
        hm.put("messageType",String.valueOf(MessageType.FAVOR.getValue()));
        hm.put("pageNumber", pageInfo.getPageNumber().toString());
        hm.put("rowsPerPage",pageInfo.getRowsPerPage().toString());
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_message_favor_list.api, Api.com_taobao_idle_message_favor_list.version)
                .needLogin()
                .parameterIs(hm)
                .returnClassIs(MessageFavorListResponseParameter.MessageFavorListData.class)
                .execute(new MTopCallback<MessageFavorListResponseParameter>(new MessageFavorListResponseParameter(), callback) {

                    @Override
                    public void process(MessageFavorListResponseParameter mResponseParameter, Object data) {
                        // The cast matches returnClassIs(MessageFavorListData.class) above.
                        mResponseParameter.data = (MessageFavorListResponseParameter.MessageFavorListData) data;
                    }
                });
    }


    private void like(String itemId,CallBack callback) {
        com.taobao.fleamarket.datamanage.impl.LikeServiceImpl.RequestParameter keyValuesCollection = new com.taobao.fleamarket.datamanage.impl.LikeServiceImpl.RequestParameter();
        keyValuesCollection.setItemId(itemId);
        // The statistics event is committed before the request is sent, so it is recorded whether
        // or not the favorite request later succeeds.
        tbsAlgorithm(itemId);
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_favor_item.api, Api.com_taobao_idle_favor_item.version)
                .needLogin()
                .parameterIs(keyValuesCollection)
                .returnClassIs(ResponseParameter.class)
                .execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), callback) {

                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        if(mResponseParameter.getWhat() != ResponseParameter.OK){
                            Toast.showText(ApplicationUtil.getTaoBaoApplication(),mResponseParameter.getMsg());
                        }

                    }
                });
    }

    private void tbsAlgorithm(String itemId){
        try {
            HashMap<String,String> properties = new HashMap<>();
            // userId is added only for a logged-in user; otherwise the event carries just itemId
            // and happen_time.
            if (UserLoginInfo.getInstance().isLogin()){
                properties.put("userId", "" + UserLoginInfo.getInstance().getUserId());
            }
            properties.put("itemId",itemId);
            // happen_time is the current epoch time in milliseconds, as a decimal string.
            properties.put("happen_time", "" + System.currentTimeMillis());
            TBSUtil.commitEvent(Event.item_subscribe_statistics, properties);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike like(), this sends the unfavorite request without committing a statistics event.
     */
    private void unlike(String itemId, CallBack callback) {
        com.taobao.fleamarket.datamanage.impl.LikeServiceImpl.RequestParameter keyValuesCollection = new com.taobao.fleamarket.datamanage.impl.LikeServiceImpl.RequestParameter();
        keyValuesCollection.setItemId(itemId);
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_unfavor_item.api, Api.com_taobao_idle_unfavor_item.version)
                .needLogin()
                .parameterIs(keyValuesCollection)
                .returnClassIs(ResponseParameter.class)
                .execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), callback) {

                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {
                        if(mResponseParameter.getWhat() != ResponseParameter.OK){
                            Toast.showText(ApplicationUtil.getTaoBaoApplication(),mResponseParameter.getMsg());
                        }

                    }
                });
    }
}
