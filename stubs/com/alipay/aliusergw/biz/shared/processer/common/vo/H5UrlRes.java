// Stand-in for the account gateway's data: an answer sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.common.vo;

import java.io.Serializable;

public class H5UrlRes implements Serializable {
    public String h5Url;
    public String memo;
    public int resultStatus;
}
