/*
 * Declares the home list and fish pond fetches along with their request and response shapes; both
 * fetches report through a CallBack instead of returning a value.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.util.List;

public interface GetHomeListInterface{
    void getHomeList(CallBack<HomeResponseData> callBack);

    void getHomeFishPonds(HomeFishPondsRequest parameterDO,CallBack<HomePondResponse> callBack);

    class HomeFishPondsRequest extends RequestParameter{
        /**
         * Coordinates are boxed Doubles, so either may be null.
         */
        public HomeFishPondsRequest(Double lat,Double lang){
            this.lat = lat;
            this.lang = lang;
        }
        public Double lat;
        public Double lang;
    }

    class HomeResponseData extends ResponseParameter {
        public HomeData data;
    }

    class HomeData {
        public List<ThemeInfo> themeInfoList;
        public List<BannerInfo> bannerInfoList;
        public List<KeywordInfo> keywordInfo;
        public boolean showTime;
    }

    class HomePondResponse extends ResponseParameter{
        public PondItem data;
        /**
         * The parsed payload is this wrapper object, not the list itself.
         */
        public static class PondItem{
            public List<PondInfo> items;
        }
    }
}
