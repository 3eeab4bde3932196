/*
 * Declares the asynchronous pond operations and the response types they deliver. No method returns
 * a value; each one reports through a CallBack typed with one of the nested response classes. In
 * PondServiceImpl, the remote result object is stored in that response's data field. Most nested
 * responses extend ResponseParameter and add only a data field or a small ResultData class.
 * BaseFishPondResponse is different: it is the payload that FishPondInfoResponse wraps.
 */
package com.taobao.fleamarket.activity.ponds.DataManager;

import com.taobao.fleamarket.activity.ponds.adapter.FishPondItem;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.bean.FishPondsInfoBean;
import com.taobao.fleamarket.bean.MyCityFishRequestPondParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.io.Serializable;
import java.util.List;

public interface IPondService {

    void getFishPonds(FishPondParameter parameterDO, CallBack<FishPondsResponse> callBack);

    void getMyCityFishPonds(MyCityFishRequestPondParameter parameter, CallBack<FishPondsResponse> callBack);

    /**获取鱼塘公告
     */
    void getAnnouncement(Long fishpoolId, Long id, CallBack<AnnouncementResponse> callBack);

    /**更新鱼塘公告
     */
    void updateAnnouncement(Long pondId, Long announcementId, Long userId, String title, String content,
            CallBack<UpdateResponse> callBack);

    /**把商品推送到置顶
     */
    void itemPush2Top(String itemId, String pondId, String flag, String fishpoolTopicId,
            CallBack<ResultResponse> callBack);

    void getPondInfo(FishPondParameter parameter, CallBack<FishPondInfoResponse> callBack);

    /**
     * The PondPageInfo object itself is passed as the request parameters, so every paging and
     * topic field set on it goes into the request.
     */
    void getPondGoodsList(PondPageInfo pageInfo, CallBack<PondGoodsListResponse> callBack);

    void PondItemRemove(String pondId, String fishPondTopicId, String itemId, CallBack<ResultResponse> callBack);

    /**加入或者退出鱼塘
     *
     */
    void follow(String pondId, boolean follow, CallBack<JoinResponse> callBack);

    class PondGoodsListResponse extends ResponseParameter {
        /**
         * Null until the response's process hook stores the returned PondItemData.
         */
        public PondItemData data;

        public static class PondItemData {
            public List<FishPondItem> items;
            public boolean nextPage;
            public int totalCount;
            public String startTimePoint;
            public String serverTime;
        }
    }

    class FishPondsResponse extends ResponseParameter {
        private FishPondsInfoBean data;

        public FishPondsInfoBean getData() {
            return data;
        }

        public void setData(FishPondsInfoBean data) {
            this.data = data;
        }
    }

    class FishPondInfoResponse extends ResponseParameter {

        private BaseFishPondResponse data;

        public BaseFishPondResponse getData() {
            return data;
        }

        public void setData(BaseFishPondResponse data) {
            this.data = data;
        }
    }

    /**
     * Payload class for getPondInfo; returnClassIs names this class and the result is cast to it
     * before FishPondInfoResponse wraps it, so callers read data.defaultFishPool.
     */
    class BaseFishPondResponse implements Serializable {
        public FishPondInfo defaultFishPool;
        public String serverTime;
    }

    /**
     * Of the sibling responses, only this one has both a public data field and a setter;
     * PondServiceImpl fills it through the setter.
     */
    class AnnouncementResponse extends ResponseParameter {
        public AnnouncementInfo data;

        public void setData(AnnouncementInfo data) {
            this.data = data;
        }
    }

    class UpdateResponse extends ResponseParameter {
        public ResultData data;

        /**
         * Shape requested by updateAnnouncement; its fields must stay in step with the cast in
         * that method's process hook.
         */
        public static class ResultData {
            public Boolean updateSucess;
            public Long announcementId;
            public String serverTime;
        }
    }

    class ResultResponse extends ResponseParameter {
        public ResultData data;

        /**
         * Shared by itemPush2Top and PondItemRemove, so a change to these fields affects both
         * calls.
         */
        public static class ResultData {
            public Boolean pushResult;
            public String msg;
            public String serverTime;
        }
    }

    class JoinResponse extends ResponseParameter {

        public ResultData data;

        /**
         * Filled by follow for both joining and leaving a pond.
         */
        public static class ResultData {
            public Boolean likeResult;
            public Boolean allowPublish;
            public String subMsg;
            public String msg;
            public String serverTime;
        }
    }

    class FollowStateResponse extends ResponseParameter {

        public ResultData data;

        public static class ResultData {
            public String serverTime;
        }
    }
}
