/*
 * Sends one follow or unfollow call per method call through BaseRemoteBusiness.startRequest. Each
 * call is tagged with a request type so the shared listener can tell the two outcomes apart. Both
 * answers are parsed into FollowResponse, and nothing is sent after destroy.
 */
package com.taobao.taolive.business.account;

import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Follows or unfollows an anchor's account. The outcome comes back with request type
 * {@link #TYPE_FOLLOW} or {@link #TYPE_UNFOLLOW}.
 */
public class FollowBusiness extends BaseRemoteBusiness {

    /**
     * These values differ from each other and from AlertBusiness's 0 and 1, so one listener can
     * serve both businesses.
     */
    public static final int TYPE_FOLLOW = 10;
    public static final int TYPE_UNFOLLOW = 20;

    public FollowBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    /**
     * accountId and accountType go into the request as given, with no checks here.
     */
    public void follow(String accountId, int accountType) {
        FollowRequest request = new FollowRequest();
        request.followedId = accountId;
        request.type = accountType;
        startRequest(TYPE_FOLLOW, request, FollowResponse.class);
    }

    public void unfollow(String accountId, int accountType) {
        UnfollowRequest request = new UnfollowRequest();
        request.followedId = accountId;
        request.type = accountType;
        startRequest(TYPE_UNFOLLOW, request, FollowResponse.class);
    }

    /** Follow request. */
    public static class FollowRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.account.follow";
        public String VERSION = "1.0";
        /**
         * These four fields are fixed per class; only followedId and type change between calls.
         */
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String followedId;
        public int type;
    }

    /** Unfollow request. */
    public static class UnfollowRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.account.unfollow";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String followedId;
        public int type;
    }

    /** Answer of either call. */
    public static class FollowResponse extends BaseOutDo {
        /**
         * Kept as a plain Object, so callers that need fields from the answer must cast it.
         */
        private Object data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
