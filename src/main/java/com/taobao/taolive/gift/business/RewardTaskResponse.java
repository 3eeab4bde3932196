package com.taobao.taolive.gift.business;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of a sent gift: the reward task and the sender's balance after it.
 */
public class RewardTaskResponse extends BaseOutDo {
    private RewardResultObject data;

    @Override
    public RewardResultObject getData() {
        return data;
    }

    public void setData(RewardResultObject data) {
        this.data = data;
    }

    public static class RewardResultObject {
        public RewardResult result;
    }

    public static class RewardResult {
        public String activityId;
        public String point;
    }
}
