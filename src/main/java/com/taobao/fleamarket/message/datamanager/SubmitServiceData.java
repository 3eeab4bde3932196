/*
 * Holds the three string fields of a submit answer with plain accessors and no checks. Each stays
 * null unless set, and Serializable lets the object travel in a Bundle or Intent extra.
 */
package com.taobao.fleamarket.message.datamanager;

import java.io.Serializable;

/**
 * Answer of the submit api.
 */
public class SubmitServiceData implements Serializable {
    private String msg;
    private String result;
    private String serverTime;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
