/*
 * Issues the two MTOP requests behind the home screen through the JustEasy builder and passes
 * results to the caller's CallBack. Each call wraps the callback in an MTopCallback seeded with an
 * empty response object. process then copies the parsed payload into that object's data field.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.HashMap;

public class GetHomeListImpl implements GetHomeListInterface {

    @Override
    public void getHomeList(CallBack<HomeResponseData> callBack) {
        // City stays an empty string when the application info or its division is missing, and the
        // request is still sent.
        String city = "";
        if (ApplicationUtil.getFishApplicationInfo() != null && ApplicationUtil.getFishApplicationInfo().getDivision() != null ) {
            city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("city", city);
        // returnClassIs makes the parser build a HomeData, which process casts and stores in the
        // response holder.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_theme_homeList.api, Api.com_taobao_idle_theme_homeList.version)
                .parameterIs(params)
                .returnClassIs(HomeData.class)
                .execute(new MTopCallback<HomeResponseData>(new HomeResponseData(), callBack) {
                    @Override
                    public void process(HomeResponseData mResponseParameter, Object data) {
                        mResponseParameter.data = (HomeData) data;
                    }
                });
    }

    @Override
    public void getHomeFishPonds(HomeFishPondsRequest parameterDO,CallBack<HomePondResponse> callBack){
        // The request object is passed as the parameters, and the reply is parsed as a PondItem
        // wrapping the pond list.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fishpool_home_list.api, Api.com_taobao_idle_fishpool_home_list.version)
                .parameterIs(parameterDO)
                .returnClassIs(HomePondResponse.PondItem.class)
                .execute(new MTopCallback<HomePondResponse>(new HomePondResponse(), callBack) {
                    @Override
                    public void process(HomePondResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (HomePondResponse.PondItem) data;
                    }
                });
    }
}
