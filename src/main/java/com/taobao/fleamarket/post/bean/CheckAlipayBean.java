/*
 * A bean with a getter and setter per field and no logic.
 */
package com.taobao.fleamarket.post.bean;

import java.io.Serializable;

/**
 * Whether the user's payment account is bound, and where to bind it.
 */
public class CheckAlipayBean implements Serializable {
    /**
     * A primitive, so it reads false until set, and a caller cannot tell that apart from an
     * explicit false.
     */
    private boolean alipayEnable;
    private String alipayName;
    private String redirectUrl;

    public boolean getAlipayEnable() {
        return alipayEnable;
    }

    public void setAlipayEnable(boolean alipayEnable) {
        this.alipayEnable = alipayEnable;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
