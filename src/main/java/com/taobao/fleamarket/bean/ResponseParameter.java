package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * The result that the older services hand to their callers: what is 1 for success and 0 for
 * failure; code is the server's or the error's numeric code (200 when the server answered OK),
 * msg its message.
 */
public class ResponseParameter implements Serializable {

    private int what;
    private int code;
    private String msg;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
