// Stand-in for the account gateway's remote interface (called through the login code's RPC proxy;
// AccountGatewayStandIn answers it on this device).
package com.alipay.aliusergw.biz.shared.rpc;

import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlReq;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;

public interface H5Service {
    H5UrlRes foundH5urls(H5UrlReq req);
}
