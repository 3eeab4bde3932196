/*
 * Holds the create-or-append flag, trade id and buyer-or-seller value that a rating screen starts
 * with; RateData keeps it and reads createOrAppend to choose between a new rating (0) and an
 * appended one (any other value).
 */
package com.taobao.fleamarket.activity.rate.model;

import java.io.Serializable;

/**
 * 功能描述:<br/>
 * 创建评价需要的参数
 */
public class CreateRateParameters implements Serializable {

    private static final long serialVersionUID = 4342499698758324813L;

    public int getCreateOrAppend() {
        return createOrAppend;
    }

    public void setCreateOrAppend(int createOrAppend) {
        this.createOrAppend = createOrAppend;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    private int createOrAppend;
    private Long tradeId;

    public CreateRateParameters(int createOrAppend, Long tradeId, int buyerOrSeller) {
        this.createOrAppend = createOrAppend;
        this.tradeId = tradeId;
        this.buyerOrSeller = buyerOrSeller;
    }

    /**
     * buyerOrSeller is not set here, so it stays at the int default 0.
     */
    public CreateRateParameters(int createOrAppend, Long tradeId) {
        this.createOrAppend = createOrAppend;
        this.tradeId = tradeId;
    }

    public int getBuyerOrSeller() {
        return buyerOrSeller;
    }

    public void setBuyerOrSeller(int buyerOrSeller) {
        this.buyerOrSeller = buyerOrSeller;
    }

    private int buyerOrSeller;
}
