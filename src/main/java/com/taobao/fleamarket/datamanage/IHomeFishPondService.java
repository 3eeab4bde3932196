/*
 * Declares two home-page pond requests, one for the pond list and one asking whether new pond
 * items exist, with the request and response types each uses. Responses extend ResponseParameter
 * and carry a public data field; requests extend RequestParameter and are built through their
 * constructors.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.GetHomeListInterface.HomePondResponse.PondItem;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IHomeFishPondService {
    void getHomeFishPonds(HomeFishPondsListRequest request,CallBack<HomeFishPondsListResponse> callBack);
    void isHasNewFishPondItem(HomeFishPondsHasNewRequest request,CallBack<HomeFishPondsHasNewResponse> callBack);

    class HomeFishPondsListResponse extends ResponseParameter {
        public PondItem data;
    }
    class HomeFishPondsListRequest extends RequestParameter{
        public Double lat;
        public Double lang;
        /**
         * Both coordinates are boxed, so either can be null; the constructor takes lat first, then
         * lang.
         */
        public HomeFishPondsListRequest(Double lat, Double lang) {
            this.lat = lat;
            this.lang = lang;
        }
    }
    class HomeFishPondsHasNewResponse extends ResponseParameter{
        public HomeFishPondsHasNewResponseData data;
        public static class HomeFishPondsHasNewResponseData {
            /**
             * Boxed, so getResult returns null until set.
             */
            private Boolean result;
            public Boolean getResult() {
                return result;
            }
            public void setResult(Boolean result) {
                this.result = result;
            }
        }
    }

    class HomeFishPondsHasNewRequest extends RequestParameter{
        public String date;
        public HomeFishPondsHasNewRequest(String date){
            this.date = date;
        }
    }
}
