// Stand-in for the payment SDK: one payment in progress.
package com.alipay.android.app.base.trade;

public class Trade {
    private final int bizId;
    private final String externalInfo;

    public Trade(int bizId, String externalInfo) {
        this.bizId = bizId;
        this.externalInfo = externalInfo;
    }

    public int getBizId() { return bizId; }
    public String getExternalInfo() { return externalInfo; }
}
