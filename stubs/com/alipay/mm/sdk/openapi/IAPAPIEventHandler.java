// Stand-in for the the Alipay app SDK: handles the Alipay app's requests and answers.
package com.alipay.mm.sdk.openapi;

public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
