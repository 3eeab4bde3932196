/*
 * Declares two asynchronous home calls, one for the mixed banner, card and hot data and one for
 * ponds near given coordinates, along with the request and reply types each uses. Replies come
 * back through CallBack, and the data field of each response holds the decoded MTOP object.
 */
package com.taobao.fleamarket.home.service;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.CardInfo;
import com.taobao.fleamarket.home.model.HotInfo;
import com.taobao.fleamarket.home.model.PondInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface HomeDataService extends IDMBaseService {
    void getHomeFishPonds(HomeFishPondsRequest parameterDO, CallBack<HomePondResponse> callback);

    void getHomeMixData(CallBack<HomeMixDataResponse> callback);

    public class HomeMixDataResponse extends ResponseParameter {
        public HomeMixData data;
    }

    /**
     * HomeDataServiceImpl hands this whole object to the MTOP call as its parameter set. lat and
     * lang are boxed Doubles.
     */
    class HomeFishPondsRequest extends RequestParameter {
        public Double lat;
        public Double lang;

        public HomeFishPondsRequest(Double lat, Double lang) {
            this.lat = lat;
            this.lang = lang;
        }
    }

    class HomePondResponse extends ResponseParameter {
        public PondItem data;

        /**
         * joinGuide is a boxed Boolean and may be null.
         */
        public static class PondItem implements IMTOPDataObject {
            public List<PondInfo> items;
            public Boolean joinGuide;
        }
    }

    /**
     * Any of the three lists or gifUrl may be null if the reply leaves them out.
     */
    class HomeMixData implements IMTOPDataObject {
        public List<BannerInfo> bannerInfos;
        public List<CardInfo> mixInfos;
        public List<HotInfo> hotInfos;
        public String gifUrl;
    }
}
