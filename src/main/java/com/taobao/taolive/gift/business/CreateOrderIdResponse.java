package com.taobao.taolive.gift.business;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the order id request: the new order id in result.
 */
public class CreateOrderIdResponse extends BaseOutDo {
    private CreateOrderIdObject data;

    @Override
    public CreateOrderIdObject getData() {
        return data;
    }

    public void setData(CreateOrderIdObject data) {
        this.data = data;
    }

    public static class CreateOrderIdObject {
        public String result;
    }
}
