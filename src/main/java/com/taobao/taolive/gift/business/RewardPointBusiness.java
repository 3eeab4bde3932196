/*
 * Builds a points-balance request from the campaign and appkey given at construction, adds the
 * logged-in user's id, and starts it on the gateway. The answer reaches the listener passed in,
 * typed as RewardPointResponse.
 */
package com.taobao.taolive.gift.business;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.thirdparty.ILoginStrategy;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway for the user's balance of gift points under a campaign.
 */
public class RewardPointBusiness extends BaseRemoteBusiness {

    private String campaignId;
    private String appkey;

    public RewardPointBusiness(String campaignId, String appkey, IRemoteBaseListener listener) {
        super(listener);
        this.campaignId = campaignId;
        this.appkey = appkey;
    }

    public void start() {
        RewardPointRequest request = new RewardPointRequest();
        request.campaignId = campaignId;
        request.appkey = appkey;
        // Without a login strategy, userId stays null and the request is still sent.
        ILoginStrategy strategy = TaoLiveContext.getInstance().getLoginStrategy();
        if (strategy != null) {
            request.userId = strategy.getUserId();
        }
        // Request type 0 is the only one this business starts.
        startRequest(0, request, RewardPointResponse.class);
    }

    /** Balance request. */
    public static class RewardPointRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.reward.point.query";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String campaignId;
        public String appkey;
        public String userId;
    }
}
