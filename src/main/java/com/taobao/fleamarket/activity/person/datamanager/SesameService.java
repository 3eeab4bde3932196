/*
 * Declares six asynchronous requests about the current or a given user, and about an activity
 * popup. Each reply reaches a CallBack typed with a nested ResponseParameter subclass whose data
 * field holds the parsed result object.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface SesameService {
    /**
     * The implementation sends sid as ownerUserId and sid1 as ignore.
     */
    public void pairGet(Long sid, Boolean sid1, CallBack<pairInfo> listener);

    /**
     * sid is sent unchanged as the userId string.
     */
    public  void  checkAuth(String sid, CallBack<AuthInfo> listener);

    public void authRedirect(CallBack<redirectInfo> listener);

    public void getPhoneAndId(CallBack<UserInfo> listener);

    public  void  getScore(CallBack<scoreInfo> listener);

    /**
     * sid is sent as activityId.
     */
    public void  popUpInfo(String sid, CallBack<popInfo> listener);


    /**
     * Result of getPhoneAndId, which sends no parameters.
     */
    static class UserInfo extends ResponseParameter{
        public Info data;

        public static class Info{
            public String serverTime;
            public Boolean success;
            public String certNo;
            public Boolean authorize;
            public String name;
            public String agreement;
        }
    }

    static class pairInfo extends ResponseParameter{
        public pairResult data;
        public static class pairResult{
            public String serverTime;
            /**
             * Primitive, so a missing value reads as false, unlike the Boolean flags in the other
             * results, which stay null.
             */
            public boolean success;
            public String errorCode;
            public String errorMsg;
        }
    }

    static class AuthInfo extends ResponseParameter{
        public authInfoResult data;
        public static class authInfoResult{
            public String serverTime;
            public Boolean success;
            public String errorCode;
            public Boolean auth;
            public Boolean ignoreTip;
        }
    }

    static class redirectInfo extends ResponseParameter{
        public redirectInfoResult data;
        public static class redirectInfoResult{
            public Boolean success;
            public Boolean result;
            public String errorCode;
            public String errorMsg;
        }
    }

    static class scoreInfo extends ResponseParameter{
        public scoreInfoResult data;
        public static class scoreInfoResult{
            /**
             * The score arrives as a String, not a number.
             */
            public String score;
            public Boolean success;
        }
    }

    static class popInfo extends ResponseParameter{
        public popInfoResult data;
        public static class popInfoResult{
            /**
             * Also primitive: an absent display flag means false.
             */
            public boolean display;
            public String action;
            public String content;
            public String serverTime;
        }
    }
}
