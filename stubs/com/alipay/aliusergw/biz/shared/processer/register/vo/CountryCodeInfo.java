// Stand-in for the account gateway's data: an item sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class CountryCodeInfo implements Serializable {
    public String country;
    public String countryCode;
    public String domain;
    public String regular;
}
