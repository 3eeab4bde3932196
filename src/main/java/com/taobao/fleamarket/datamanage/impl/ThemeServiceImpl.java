/*
 * Requests theme data, theme info, theme rules and fish pool recommendation status, and adds a
 * fish pool recommendation. Each method builds its parameters as a request object or a HashMap and
 * sends an Mtop request without needLogin. The caller's callback is wrapped in an MTopCallback
 * whose process hook casts the returned data to the type named in returnClassIs and stores it in a
 * fresh response object. addFishpoolRecommend is the exception: its hook stores nothing.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.ThemeDataRequestParameter;
import com.taobao.fleamarket.datamanage.IThemeService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;

public class ThemeServiceImpl implements IThemeService {

    @Override
    public void getThemeData(ThemeDataRequestParameter requestParameter, CallBack<ThemeDataResponse> callBack) {
        // The ThemeDataRequestParameter is sent as the parameter object itself.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fish_get_theme_data.api, Api.com_taobao_idle_fish_get_theme_data.version)
                .parameterIs(requestParameter)
                .returnClassIs(ThemeDataResponse.GroupedFishList.class)
                .execute(new MTopCallback<ThemeDataResponse>(new ThemeDataResponse(), callBack) {
                    @Override
                    public void process(ThemeDataResponse mResponseParameter, Object data) {
                        // The cast matches returnClassIs(GroupedFishList.class).
                        mResponseParameter.data = (ThemeDataResponse.GroupedFishList) data;
                    }
                });
    }

    @Override
    public void getThemeInfo(String name, CallBack<ThemeInfoResponse> callBack) {
        HashMap<String,String> hm = new HashMap<>();
        // The theme is looked up by name under the key "name".
        hm.put("name",name);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fish_get_theme_info.api, Api.com_taobao_idle_fish_get_theme_info.version)
                .parameterIs(hm)
                .returnClassIs(ThemeInfoResponse.ThemeInfo.class)
                .execute(new MTopCallback<ThemeInfoResponse>(new ThemeInfoResponse(), callBack) {
                    @Override
                    public void process(ThemeInfoResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (ThemeInfoResponse.ThemeInfo) data;
                    }
                });
    }

    @Override
    public void getThemeRules(Long themeId, CallBack<ThemeRulesResponse> callBack) {
        // The id is sent as a Long map value; a null themeId is stored as a null value, since
        // HashMap accepts null.
        HashMap<String,Long> hm = new HashMap<>();
        hm.put("id",themeId);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fish_get_theme_rules.api, Api.com_taobao_idle_fish_get_theme_rules.version)
                .parameterIs(hm)
                .returnClassIs(ThemeRulesResponse.ThemeRules.class)
                .execute(new MTopCallback<ThemeRulesResponse>(new ThemeRulesResponse(), callBack) {
                    @Override
                    public void process(ThemeRulesResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (ThemeRulesResponse.ThemeRules) data;
                    }
                });
    }

    @Override
    public void queryFishpoolRecommend(Long fishPoolId, Long itemId, CallBack<FishpoolRecommendResponse> callBack) {
        // Both ids go into one Long map, so the query names a specific item within a specific fish
        // pool.
        HashMap<String,Long> hm = new HashMap<>();
        hm.put("fishPoolId",fishPoolId);
        hm.put("itemId",itemId);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fishpool_admin_recommend_query.api, Api.com_taobao_idle_fishpool_admin_recommend_query.version)
                .parameterIs(hm)
                .returnClassIs(FishpoolRecommendResponse.FishpoolRecommend.class)
                .execute(new MTopCallback<FishpoolRecommendResponse>(new FishpoolRecommendResponse(), callBack) {
                    @Override
                    public void process(FishpoolRecommendResponse mResponseParameter, Object data) {
                        // The cast matches returnClassIs(FishpoolRecommend.class).
                        mResponseParameter.data = (FishpoolRecommendResponse.FishpoolRecommend) data;
                    }
                });
    }

    @Override
    public void addFishpoolRecommend(Long fishPoolId, Long itemId, Long topicId, CallBack<ResponseParameter> callBack) {

        HashMap<String,Long> hm = new HashMap<>();
        hm.put("fishPoolId",fishPoolId);
        hm.put("itemId",itemId);
        // topicId is sent under the key "themeId".
        hm.put("themeId",topicId);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fishpool_admin_recommend.api, Api.com_taobao_idle_fishpool_admin_recommend.version)
                .parameterIs(hm)
                .returnClassIs(FishpoolRecommendResponse.FishpoolRecommend.class)
                .execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), callBack) {
                    // process ignores data, so the caller's ResponseParameter gets no payload from
                    // this hook.
                    @Override
                    public void process(ResponseParameter ResponseParameter, Object data) {
                    }
                });
    }
}
