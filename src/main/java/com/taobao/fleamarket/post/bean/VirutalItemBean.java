package com.taobao.fleamarket.post.bean;

import java.io.Serializable;

/**
 * Whether a text describes a virtual item (a risk for publishing), and the message to show.
 */
public class VirutalItemBean implements Serializable {
    private Boolean result;
    private String msg;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
