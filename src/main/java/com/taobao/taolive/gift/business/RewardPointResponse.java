/*
 * Typed answer of the points query: getData narrows the base data to an object whose result holds
 * the balance as a long point count.
 */
package com.taobao.taolive.gift.business;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the balance request: the user's gift points.
 */
public class RewardPointResponse extends BaseOutDo {
    private RewardPointObject data;

    @Override
    public RewardPointObject getData() {
        return data;
    }

    public void setData(RewardPointObject data) {
        this.data = data;
    }

    public static class RewardPointObject {
        public RewardPoint result;
    }

    public static class RewardPoint {
        public long point;
    }
}
