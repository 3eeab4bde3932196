// Stand-in for the the Alipay app SDK: a request from the Alipay app.
package com.alipay.mm.sdk.openapi;

public class BaseReq {
    public String transaction;
}
