package com.taobao.fleamarket.datamanage.bean;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;

import java.io.Serializable;

/**
 * The result of one request as the data layer hands it to the UI: what tells OK from FAILED,
 * code and msg carry the server's (or the network's) answer.
 */
public class ResponseParameter implements Serializable {

    public static final int OK = 1;
    public static final int FAILED = 0;

    private int what;
    private String code;
    private String msg;
    private transient MtopBaseReturn mtopBaseReturn;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCode(int code) {
        this.code = String.valueOf(code);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public MtopBaseReturn getMtopBaseReturn() {
        return mtopBaseReturn;
    }

    public void setMtopBaseReturn(MtopBaseReturn mtopBaseReturn) {
        this.mtopBaseReturn = mtopBaseReturn;
    }
}
