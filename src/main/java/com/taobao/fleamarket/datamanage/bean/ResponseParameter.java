package com.taobao.fleamarket.datamanage.bean;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;

import java.io.Serializable;
import java.util.Map;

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
    /** the answer's data as a map, for requests whose subclass declares no typed data */
    public Map data;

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

    /** The class that the answer's data is parsed into; a subclass sent through JustEasyUtils names it. */
    public Class<?> clazzType() {
        return null;
    }

    /** Takes the parsed data; false leaves it to the field of clazzType()'s type. */
    public boolean process(Object data) {
        return false;
    }
}
