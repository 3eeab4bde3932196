/*
 * Implements each IPondService call as a single remote request built with the same JustEasy chain:
 * pick the API name and version from Api, attach the parameters, name the result class, optionally
 * require login, then execute. Each execute receives an MTopCallback created with a fresh response
 * object and the caller's callback. Its process override casts the returned data to the class
 * named in returnClassIs and stores it on that response. The calls that change state (announcement
 * update, push to top, item removal, follow) add needLogin; the reads do not. No state is kept
 * between calls.
 */
package com.taobao.fleamarket.activity.ponds.DataManager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.bean.FishPondsInfoBean;
import com.taobao.fleamarket.bean.MyCityFishRequestPondParameter;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.HashMap;
import java.util.Map;

public class PondServiceImpl implements IPondService {

    @Override
    public void getFishPonds(FishPondParameter parameterDO, CallBack<FishPondsResponse> callBack) {
        // With a null parameter nothing is sent and callBack is never invoked, so the caller gets
        // no reply at all.
        if (parameterDO != null) {
            // Uses the same fishpool list API as getMyCityFishPonds; only the parameter class
            // differs.
            JustEasy
                    .getMtop()
                    .apiAndVersionIs(Api.com_taobao_idle_fishpool_list.api, Api.com_taobao_idle_fishpool_list.version)
                    .parameterIs(parameterDO).returnClassIs(FishPondsInfoBean.class)
                    .execute(new MTopCallback<FishPondsResponse>(new FishPondsResponse(), callBack) {
                        @Override
                        public void process(FishPondsResponse mResponseParameter, Object data) {
                            // The cast holds because returnClassIs above names FishPondsInfoBean;
                            // changing one without the other throws ClassCastException here.
                            mResponseParameter.setData((FishPondsInfoBean) data);
                        }
                    });
        }
    }

    @Override
    public void getMyCityFishPonds(MyCityFishRequestPondParameter parameter, CallBack<FishPondsResponse> callBack) {
        // Same guard as getFishPonds: a null parameter means no request and no callback.
        if (parameter != null) {
            JustEasy
                    .getMtop()
                    .apiAndVersionIs(Api.com_taobao_idle_fishpool_list.api, Api.com_taobao_idle_fishpool_list.version)
                    .parameterIs(parameter).returnClassIs(FishPondsInfoBean.class)
                    .execute(new MTopCallback<FishPondsResponse>(new FishPondsResponse(), callBack) {
                        @Override
                        public void process(FishPondsResponse mResponseParameter, Object data) {
                            mResponseParameter.setData((FishPondsInfoBean) data);
                        }
                    });
        }
    }

    @Override
    public void getAnnouncement(Long pondId, Long id, CallBack<AnnouncementResponse> callBack) {
        // Values are Long, and HashMap accepts null, so a null pondId or id is stored as a null
        // value rather than rejected.
        Map<String, Long> parameter = new HashMap<String, Long>();
        parameter.put("fishpoolId", pondId);
        parameter.put("id", id);
        JustEasy
                .getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_announcement_id.api,
                        Api.com_taobao_idle_fishpool_announcement_id.version).parameterIs(parameter)
                .returnClassIs(AnnouncementInfo.class)
                .execute(new MTopCallback<AnnouncementResponse>(new AnnouncementResponse(), callBack) {
                    @Override
                    public void process(AnnouncementResponse mResponseParameter, Object data) {
                        mResponseParameter.setData((AnnouncementInfo) data);
                    }
                });
    }

    @Override
    public void updateAnnouncement(Long pondId, Long announcementId, Long userId, String title, String content,
            CallBack<UpdateResponse> callBack) {
        // Object values, because Long ids and String text go into the same map.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("fishpoolId", pondId);
        parameter.put("id", announcementId);
        parameter.put("title", title);
        parameter.put("content", content);
        // The user id goes out under creatorUserId, the same name as the AnnouncementInfo field.
        parameter.put("creatorUserId", userId);
        JustEasy
                .getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_announcement_update.api,
                        Api.com_taobao_idle_fishpool_announcement_update.version).parameterIs(parameter)
                .returnClassIs(UpdateResponse.ResultData.class).needLogin()
                .execute(new MTopCallback<UpdateResponse>(new UpdateResponse(), callBack) {
                    @Override
                    public void process(UpdateResponse mResponseParameter, Object data) {
                        // UpdateResponse has no setter, so the field is written directly.
                        mResponseParameter.data = (UpdateResponse.ResultData) data;
                    }
                });
    }

    @Override
    public void itemPush2Top(String itemId, String pondId, String flag, String fishPondTopicId,
            CallBack<ResultResponse> callBack) {
        // flag is sent under isPushToTop exactly as given, as a string rather than a boolean; no
        // value is checked here.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("fishpoolId", pondId);
        parameter.put("itemId", itemId);
        parameter.put("isPushToTop", flag);
        // fishPondTopicId is sent under fishpoolTopicId, the spelling PondPageInfo also uses.
        parameter.put("fishpoolTopicId", fishPondTopicId);

        JustEasy
                .getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_item_pushtotop.api,
                        Api.com_taobao_idle_fishpool_item_pushtotop.version).parameterIs(parameter)
                .returnClassIs(ResultResponse.ResultData.class).needLogin()
                .execute(new MTopCallback<ResultResponse>(new ResultResponse(), callBack) {
                    @Override
                    public void process(ResultResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (ResultResponse.ResultData) data;
                    }
                });
    }

    @Override
    public void getPondInfo(FishPondParameter parameter, CallBack<FishPondInfoResponse> callBack) {
        // Unlike getFishPonds, there is no null check here; a null parameter is passed to
        // parameterIs unchanged.
        JustEasy
                .getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_id.api, Api.com_taobao_idle_fishpool_id.version)
                .parameterIs(parameter).returnClassIs(BaseFishPondResponse.class)
                .execute(new MTopCallback<FishPondInfoResponse>(new FishPondInfoResponse(), callBack) {
                    @Override
                    public void process(FishPondInfoResponse mResponseParameter, Object data) {
                        mResponseParameter.setData((BaseFishPondResponse) data);
                    }
                });
    }

    @Override
    public void getPondGoodsList(PondPageInfo pageInfo, CallBack<PondGoodsListResponse> callBack) {
        // The page object is the whole parameter, so whatever paging and topic fields are set on
        // it form the request.
        JustEasy
                .getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_item_list.api,
                        Api.com_taobao_idle_fishpool_item_list.version).parameterIs(pageInfo)
                .returnClassIs(PondGoodsListResponse.PondItemData.class)
                .execute(new MTopCallback<PondGoodsListResponse>(new PondGoodsListResponse(), callBack) {
                    @Override
                    public void process(PondGoodsListResponse mResponseParameter, Object data) {
                        // Stores PondItemData, whose items, nextPage and totalCount the caller
                        // pages on.
                        mResponseParameter.data = (PondGoodsListResponse.PondItemData) data;
                    }
                });
    }

    @Override
    public void PondItemRemove(String pondId,String fishPondTopicId, String itemId, CallBack<ResultResponse> callBack) {
        // Only fishpoolId and itemId go into this map.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("fishpoolId", pondId);
        parameter.put("itemId", itemId);
        JustEasy
                .getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_fishpool_item_remove.api,
                        Api.com_taobao_idle_fishpool_item_remove.version).parameterIs(parameter)
                .returnClassIs(ResultResponse.ResultData.class).needLogin()
                .execute(new MTopCallback<ResultResponse>(new ResultResponse(), callBack) {
                    @Override
                    public void process(ResultResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (ResultResponse.ResultData) data;
                    }
                });
    }

    @Override
    public void follow(String pondId, boolean follow, CallBack<JoinResponse> callBack) {
        // api and version are picked in the same branch, so a like API is never paired with the
        // cancel-like version.
        String api;
        String version;
        // true sends the like API and false the cancel-like API; for example, follow(id, false)
        // leaves the pond.
        if (follow) {
            api = Api.com_taobao_idle_fishpool_like.api;
            version = Api.com_taobao_idle_fishpool_like.version;
        } else {
            api = Api.com_taobao_idle_fishpool_cancellike.api;
            version = Api.com_taobao_idle_fishpool_cancellike.version;
        }
        // The map holds String values only, so the coordinates are turned into text with
        // Double.toString; for example, 30.25 becomes "30.25".
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("fishpoolId", pondId);
        // Location is optional: if there is no application info, or either coordinate is null,
        // only fishpoolId is sent.
        if (ApplicationUtil.getFishApplicationInfo() != null) {
            Double lon = ApplicationUtil.getFishApplicationInfo().getLon();
            Double lat = ApplicationUtil.getFishApplicationInfo().getLat();
            if (lon != null && lat != null) {
                // Latitude goes under lat and longitude under lang, both as decimal strings.
                parameter.put("lat", lat.toString());
                parameter.put("lang", lon.toString());
            }
        }
        JustEasy.getMtop().apiAndVersionIs(api, version).parameterIs(parameter)
                .returnClassIs(JoinResponse.ResultData.class).needLogin()
                .execute(new MTopCallback<JoinResponse>(new JoinResponse(), callBack) {
                    @Override
                    public void process(JoinResponse mResponseParameter, Object data) {
                        // likeResult, allowPublish and the messages arrive in the same ResultData
                        // for both joining and leaving.
                        mResponseParameter.data = (JoinResponse.ResultData) data;
                    }
                });
    }
}
