/*
 * Implements the pond discovery calls, sending one MTOP request per method and handing the result
 * to the caller's CallBack. Four of the methods use the JustEasy builder. They set the API name
 * and version from Api, attach a parameter bean or map, name the class the payload is decoded as,
 * and pass an MTopCallback whose process override casts that object into a fresh response's data
 * field. The class given to returnClassIs and the cast in process must name the same type. The
 * banner call goes through JustEasyUtils.execute instead, passing a PondFoundBannerResponse that
 * carries its own clazzType and process. The class has no fields, so no state is shared between
 * calls.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;
import com.taobao.fleamarket.ponds.model.FishPondShowListInfo;
import com.taobao.fleamarket.ponds.model.PondFoundListParam;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.HashMap;
import java.util.Map;

public class PondFoundServiceImpl implements IPondFoundService {

    @Override
    public void getPondFoundBanner(CallBack callBack) {
        // Passing null means the banner request carries no parameters.
        JustEasyUtils.execute(Api.com_taobao_idle_fishpool_show_banner, null
                , new PondFoundBannerResponse(), callBack);
    }

    @Override
    public void getPondFoundList(PondFoundListParam pondFoundListParam, final CallBack<PondFoundListResponse> callBack) {
        // Name and version are read from the same Api entry, so they always describe one endpoint.
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_show_list.api, Api.com_taobao_idle_fishpool_show_list.version)
                .parameterIs(pondFoundListParam)
                .returnClassIs(FishPondShowListInfo.class)
                .execute(new MTopCallback<PondFoundListResponse>(new PondFoundListResponse(), callBack) {
                    @Override
                    public void process(PondFoundListResponse mResponseParameter, Object data) {
                        // This cast holds only because returnClassIs named FishPondShowListInfo.
                        // Change both lines together.
                        mResponseParameter.data = (FishPondShowListInfo) data;
                    }
                });
    }

    @Override
    public void getRecommendedPosts(PageInfo pageInfo, final CallBack<RecommendedPostsResponse> callBack) {
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_post_recommend.api, Api.com_taobao_idle_post_recommend.version)
                .parameterIs(pageInfo)
                .returnClassIs(RecommendedPostsResponse.RecommendedPostsData.class)
                .execute(new MTopCallback<RecommendedPostsResponse>(new RecommendedPostsResponse(),callBack) {
                    @Override
                    public void process(RecommendedPostsResponse mResponseParameter, Object data) {
                        // The cast must stay in step with RecommendedPostsData, the class given to
                        // returnClassIs above.
                        mResponseParameter.data = (RecommendedPostsResponse.RecommendedPostsData) data;
                    }
                });
    }

    @Override
    public void getRecommendedPonds(final CallBack<RecommendedPondsResponse> callBack) {
        // There is no parameterIs step because the discovery request sends no arguments.
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_discovery.api, Api.com_taobao_idle_fishpool_discovery.version)
                .returnClassIs(RecommendedPondsResponse.RecommendedPondsData.class)
                .execute(new MTopCallback<RecommendedPondsResponse>(new RecommendedPondsResponse(),callBack) {
                    @Override
                    public void process(RecommendedPondsResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (RecommendedPondsResponse.RecommendedPondsData) data;
                    }
                });
    }

    @Override
    public void getPoi(final CallBack<PoiResponse> callBack) {
        // The coordinates are read from the application info when getPoi runs, so the address
        // matches whatever location is stored at that moment. Both values are Doubles put into the
        // map as they are.
        Map<String, Double> params = new HashMap();
        params.put("latitude", ApplicationUtil.getFishApplicationInfo().getLat());
        params.put("longitude", ApplicationUtil.getFishApplicationInfo().getLon());
        JustEasy.getMtop()
                .apiAndVersionIs(Api.mtop_taobao_wireless_lbs_regeo_getAddress.api, Api.mtop_taobao_wireless_lbs_regeo_getAddress.version)
                .parameterIs(params)
                .returnClassIs(PoiResponse.PoiData.class)
                .execute(new MTopCallback<PoiResponse>(new PoiResponse(),callBack) {
                    @Override
                    public void process(PoiResponse mResponseParameter, Object data) {
                        // The cast matches PoiData, the class given to returnClassIs, and getPoi's
                        // caller reads the address from this field.
                        mResponseParameter.data = (PoiResponse.PoiData) data;
                    }
                });
    }

}
