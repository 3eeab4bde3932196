package com.taobao.taolive.business.alert;

import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.business.account.FollowBusiness.FollowResponse;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks to be told, or no longer told, when an announced live starts. The outcome comes back with
 * request type {@link #TYPE_SUBSCRIBE} or {@link #TYPE_UNSUBSCRIBE}.
 */
public class AlertBusiness extends BaseRemoteBusiness {

    public static final int TYPE_SUBSCRIBE = 0;
    public static final int TYPE_UNSUBSCRIBE = 1;

    public AlertBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void subscribe(long feedId) {
        AlertRequest request = new AlertRequest();
        request.feedId = feedId;
        startRequest(TYPE_SUBSCRIBE, request, AlertResponse.class);
    }

    public void unsubscribe(long feedId) {
        UnalertRequest request = new UnalertRequest();
        request.feedId = feedId;
        startRequest(TYPE_UNSUBSCRIBE, request, AlertResponse.class);
    }

    /** Alert request. */
    public static class AlertRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.appointment.alert.add";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public long feedId;
    }

    /** Cancel request. */
    public static class UnalertRequest extends AlertRequest {
        public UnalertRequest() {
            API_NAME = "mtop.taolive.appointment.alert.cancel";
        }
    }

    /** Answer of either call; nothing in it is read. */
    public static class AlertResponse extends FollowResponse {
    }
}
