// Stand-in for the account gateway's remote interface (called through the login code's RPC proxy;
// AccountGatewayStandIn answers it on this device).
package com.alipay.aliusergw.biz.shared.rpc;

import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface UnifyLoginService {
    UnifyLoginRes unifyLogin(UnifyLoginReq req);

    AccountBindRes bindingAccount(AccountBindReq req);
}
