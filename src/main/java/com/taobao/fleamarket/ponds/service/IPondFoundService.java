/*
 * Declares the pond discovery service and the response holders its calls fill in. Each generic
 * response class wraps one public data field whose type matches the payload the implementation
 * asks the network layer to decode, and the implementation copies the decoded object into that
 * field. The banner response works differently: it carries its own clazzType and process
 * overrides, and its getter takes a raw CallBack, so the response class itself fixes the payload
 * type.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.ponds.model.FishPondGroup;
import com.taobao.fleamarket.ponds.model.FishPondShowListInfo;
import com.taobao.fleamarket.ponds.model.PondCategory;
import com.taobao.fleamarket.ponds.model.PondFoundListParam;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IPondFoundService extends IDMBaseService{
    public class PoiResponse extends  ResponseParameter{
        public PoiData data;

        /**
         * Address fields for the latitude and longitude that getPoi reads from the application
         * info at the time of the call.
         */
        public static class PoiData implements IMTOPDataObject {
            public String province;
            public String city;
            public String district;
            public String citycode;
            public String districtcode;
            public String township;
            public String districtAbbName;
            public String cityAbbName;
            public String description;
        }
    }
    public class RecommendedPondsResponse extends  ResponseParameter{
        public RecommendedPondsData data;

        public static class RecommendedPondsData implements IMTOPDataObject {
            /**
             * The themes and navs lists come back together in one discovery payload, so one
             * request fills both.
             */
            public List<FishPondGroup> themes;
            public List<PondCategory> navs;
        }
    }
    public class RecommendedPostsResponse extends  ResponseParameter{
        public RecommendedPostsData data;
        public static class RecommendedPostsData implements IMTOPDataObject {
            /**
             * Paging state that comes back with each batch of items, so callers can tell whether
             * to ask for another PageInfo.
             */
            public boolean nextPage;
            public int totalCount;
            public List<BaseItemInfo> items;
        }
    }

    public class PondFoundListResponse extends  ResponseParameter{
        public FishPondShowListInfo data;
    }

    public class PondFoundBannerResponse extends  ResponseParameter{
        public PondFoundBannerData data;

        /**
         * Names the class the banner payload is decoded as. It must name the same type as the cast
         * in process, or that cast throws ClassCastException.
         */
        @Override
        public Class<?> clazzType() {
            return PondFoundBannerData.class;
        }

        @Override
        public boolean process(Object objectData) {
            this.data = (PondFoundBannerData) objectData;
            return true;
        }

        public static class PondFoundBannerData implements Serializable {
            public List<PondBanner> banner;
        }
    }

    public void getPoi(CallBack<PoiResponse> callBack);
    public void getRecommendedPonds(CallBack<RecommendedPondsResponse> callBack);
    public void getRecommendedPosts(PageInfo pageInfo,CallBack<RecommendedPostsResponse> callBack);
    public void getPondFoundList(PondFoundListParam param,CallBack<PondFoundListResponse> callBack);
    /**
     * Typed as a raw CallBack because the implementation always answers with a
     * PondFoundBannerResponse.
     */
    public void getPondFoundBanner(CallBack callBack);
}
