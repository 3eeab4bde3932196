/*
 * Sends two home-page pond requests, the pond list and the has-new check. Each one passes the
 * caller's request object as its parameters, names a parse type, and copies the parsed object into
 * a fresh response for the CallBack.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.GetHomeListInterface.HomePondResponse.PondItem;
import com.taobao.fleamarket.datamanage.IHomeFishPondService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

/**
 * The ponds of the home page near a place, and whether they have items newer than a date.
 */
public class HomeFishPondServiceImp implements IHomeFishPondService {

    /**
     * No needLogin is set, so the list can be fetched without a session.
     */
    @Override
    public void getHomeFishPonds(HomeFishPondsListRequest request, CallBack<HomeFishPondsListResponse> callBack) {
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_home_list.api, Api.com_taobao_idle_fishpool_home_list.version)
                .parameterIs(request)
                .returnClassIs(PondItem.class)
                .execute(new MTopCallback<HomeFishPondsListResponse>(new HomeFishPondsListResponse(), callBack) {
                    // The data is a single PondItem, the class named in returnClassIs, rather than
                    // a list, so the response's data field holds one object.
                    @Override
                    public void process(HomeFishPondsListResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (PondItem) data;
                    }
                });
    }

    /**
     * Like the list call, this has no login requirement and sends the request object as its
     * parameters.
     */
    @Override
    public void isHasNewFishPondItem(HomeFishPondsHasNewRequest request, CallBack<HomeFishPondsHasNewResponse> callBack) {
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_hasnew.api, Api.com_taobao_idle_fishpool_hasnew.version)
                .parameterIs(request)
                .returnClassIs(HomeFishPondsHasNewResponse.HomeFishPondsHasNewResponseData.class)
                .execute(new MTopCallback<HomeFishPondsHasNewResponse>(new HomeFishPondsHasNewResponse(), callBack) {
                    // The cast matches the HomeFishPondsHasNewResponseData class given to
                    // returnClassIs. If either changes alone, the cast fails at runtime.
                    @Override
                    public void process(HomeFishPondsHasNewResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (HomeFishPondsHasNewResponse.HomeFishPondsHasNewResponseData) data;
                    }
                });
    }
}
