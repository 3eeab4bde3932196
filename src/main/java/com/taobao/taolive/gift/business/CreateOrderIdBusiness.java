package com.taobao.taolive.gift.business;

import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway for a new order id, the first step of sending a gift.
 */
public class CreateOrderIdBusiness extends BaseRemoteBusiness {

    public CreateOrderIdBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void start() {
        startRequest(0, new CreateOrderIdRequest(), CreateOrderIdResponse.class);
    }

    /** Order id request. */
    public static class CreateOrderIdRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.reward.order.create";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
    }
}
