package com.taobao.taolive.business.subscribe;

import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.business.account.FollowBusiness.FollowResponse;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Subscribes to an anchor's lives, or cancels that. The outcome comes back with request type
 * {@link #TYPE_SUBSCRIBE} or {@link #TYPE_CANCEL}.
 */
public class SubscribeBusiness extends BaseRemoteBusiness {

    public static final int TYPE_SUBSCRIBE = 0;
    public static final int TYPE_CANCEL = 1;

    public SubscribeBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void subscribe(long accountId) {
        SubscribeRequest request = new SubscribeRequest();
        request.accountId = accountId;
        startRequest(TYPE_SUBSCRIBE, request, SubscribeResponse.class);
    }

    public void cancelSubscribe(long accountId) {
        CancelSubscribeRequest request = new CancelSubscribeRequest();
        request.accountId = accountId;
        startRequest(TYPE_CANCEL, request, SubscribeResponse.class);
    }

    /** Subscribe request. */
    public static class SubscribeRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.account.subscribe";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public long accountId;
    }

    /** Cancel request. */
    public static class CancelSubscribeRequest extends SubscribeRequest {
        public CancelSubscribeRequest() {
            API_NAME = "mtop.taolive.account.subscribe.cancel";
        }
    }

    /** Answer of either call; nothing in it is read. */
    public static class SubscribeResponse extends FollowResponse {
    }
}
