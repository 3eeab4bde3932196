/*
 * Declares credit-authorization requests, each paired with a ResponseParameter subclass whose data
 * field holds a nested IMTOPDataObject result. SesameServiceImpl sends each request and casts the
 * parsed reply into that data field before the caller's CallBack receives the response.
 */
package com.taobao.fleamarket.user.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface SesameService extends IDMBaseService {

    public void getPhoneAndId(final CallBack<UserInfo> callBack);

    public static class UserInfo extends ResponseParameter {

        public Info data;

        public static class Info implements IMTOPDataObject {
            public String agreement;

            /**
             * Boolean wrappers here and in the other results stay null when never assigned, so
             * unboxing them needs a null check first.
             */
            public Boolean authorize;

            public String certNo;

            public String name;

            public String serverTime;

            public Boolean success;
        }
    }


    /**
     * ownerUserId and ignore are put into the request map as given, including null.
     */
    public void pairGet(final Long ownerUserId, final Boolean ignore, final CallBack<pairInfo> callBack);

    public static class pairInfo extends ResponseParameter {

        public pairResult data;

        public static class pairResult implements IMTOPDataObject {
            public String errorCode;

            public String errorMsg;

            public String serverTime;

            /**
             * Primitive, so it is false when never assigned.
             */
            public boolean success;
        }
    }

    public void checkAuth(final String ownerUserId, final CallBack<AuthInfo> callBack);

    public static class AuthInfo extends ResponseParameter {

        public authInfoResult data;

        public static class authInfoResult implements IMTOPDataObject {
            public Boolean auth;

            public String errorCode;

            public Boolean ignoreTip;

            public String serverTime;

            public Boolean success;
        }
    }

    public void authRedirect(final CallBack<redirectInfo> callBack);

    public static class redirectInfo extends ResponseParameter {

        public redirectInfoResult data;

        public static class redirectInfoResult implements IMTOPDataObject {
            public String errorCode;

            public String errorMsg;

            public Boolean result;

            public Boolean success;
        }
    }


    public void getScore(final CallBack<scoreInfo> callBack);

    public static class scoreInfo extends ResponseParameter {

        public scoreInfoResult data;

        public static class scoreInfoResult implements IMTOPDataObject {
            /**
             * The score is kept as a string, not a number.
             */
            public String score;

            public Boolean success;
        }
    }


    public void popUpInfo(String popId, final CallBack<popInfo> callBack);

    public static class popInfo extends ResponseParameter {

        public popInfoResult data;

        public static class popInfoResult implements IMTOPDataObject {
            public String action;

            public String content;

            /**
             * Primitive, so it is false when never assigned.
             */
            public boolean display;

            public String serverTime;

        }
    }
}
