// Stand-in for the account gateway's data: an answer sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;
import java.util.Map;

public class UnifyLoginRes implements Serializable {
    public String actionType;
    public String alipayLoginId;
    public String checkCodeId;
    public String checkCodeUrl;
    public String code;
    public Map<String, String> extMap;
    public String h5Url;
    public String headImg;
    public String msg;
    public String scene;
    public String ssoToken;
    public String taobaoNick;
    public String tbLoginId;
    public String token;
}
