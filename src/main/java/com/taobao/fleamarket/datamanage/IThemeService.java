/*
 * Declares theme lookups (info, data pages and rules) plus calls to query and add pond
 * recommendations. Each returns its own response type. Every response extends ResponseParameter
 * and keeps its payload in a public data field; addFishpoolRecommend uses ResponseParameter alone,
 * with no payload type.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.GroupedFishItem;
import com.taobao.fleamarket.bean.ThemeDataRequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.io.Serializable;
import java.util.List;

public interface IThemeService {
    void getThemeInfo(String themeId, CallBack<ThemeInfoResponse> callBack);

    void getThemeData(ThemeDataRequestParameter requestParameter, CallBack<ThemeDataResponse> callBack);

    void getThemeRules(Long themeTabId, CallBack<ThemeRulesResponse> callBack);

    /** The topics of a pond that an item may be recommended to, and how many more it may take. */
    void queryFishpoolRecommend(Long fishPoolId, Long itemId, CallBack<FishpoolRecommendResponse> callBack);

    void addFishpoolRecommend(Long fishPoolId, Long itemId, Long topicId, CallBack<ResponseParameter> callBack);

    public static class FishpoolRecommendResponse extends ResponseParameter {
        public FishpoolRecommend data;

        /**
         * Serializable, as are the nested Qualification and Topic, so the whole payload serializes
         * as one object graph.
         */
        public static class FishpoolRecommend implements Serializable {
            public Qualification qualification;
            public List<Topic> themes;

            public static class Qualification implements Serializable {
                /** how many more items the pond may recommend */
                public Integer threshold;
                /**
                 * Boxed like threshold, so null until set.
                 */
                public Integer poolLevel;
                public Integer limit;
            }

            public static class Topic implements Serializable {
                public String id;
                public String name;
                public String rules;
            }
        }
    }

    public static class ThemeInfoResponse extends ResponseParameter {
        public ThemeInfo data;

        public static class ThemeInfo implements java.io.Serializable {
            public String name;
            public String serverTime;
            public String publishItemPromptContent;
            public String publishItemPromptTitle;
            public String introduce;
            public String link;
            public String pictUrl;
            /**
             * Primitive longs, so 0 when never set, while the String fields stay null.
             */
            public long themeTabId;
            public long themeBrowserCount;
        }
    }

    public static class ThemeDataResponse extends ResponseParameter {
        public GroupedFishList data;

        public static class GroupedFishList {
            /**
             * updateCount is a String, while totalCount is an int that defaults to 0.
             */
            public String updateCount;
            public String updateOption;
            public int totalCount;
            public String serverTime;
            /**
             * Both flags are false until set.
             */
            public boolean nextPage;
            public boolean noData;
            public List<GroupedFishItem> items;
            public String startTimePoint;
        }
    }

    public static class ThemeRulesResponse extends ResponseParameter {
        public ThemeRules data;

        public static class ThemeRules {
            /**
             * The defaults for title and rulesContent remain unless a value is assigned;
             * rulesContent holds three lines separated by \n.
             */
            public String title = "白菜价规则";
            public String postButton;
            public String action;
            public String rulesContent = "一\n二\n三";
            /** the topic's rule, description and title as the guide page shows them */
            public String themeRule;
            public String themeDesc;
            public String themeTitle;
        }
    }
}
