package com.taobao.android.remoteobject.mtop;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.HasHandler;
import com.taobao.android.remoteobject.util.StringUtil;

/**
 * What names a gateway call: api and version, the session (sid, ecode) and the class its data
 * is converted to.
 */
public class MtopInfo implements HasHandler {
    private String api;
    private String version;
    private String sid;
    private String ecode;
    private boolean needEcode;
    private String token;
    @SuppressWarnings("rawtypes")
    private Class returnClass;
    /** The type the data is converted to, with its type arguments (null: returnClass alone). */
    private java.lang.reflect.Type returnType;
    @SuppressWarnings("rawtypes")
    private MtopSign mtopSign;

    public MtopInfo(String api, String version) {
        this.api = api;
        this.version = version;
    }

    /** Api and version must be given. */
    public boolean validate() {
        return StringUtil.isNotBlank(api) && StringUtil.isNotBlank(version);
    }

    @Override
    public BaseHandler requestHandler() {
        return MtopHandler.getDefault();
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @SuppressWarnings("rawtypes")
    public Class getReturnClass() {
        return returnClass;
    }

    @SuppressWarnings("rawtypes")
    public void setReturnClass(Class returnClass) {
        this.returnClass = returnClass;
    }

    public java.lang.reflect.Type getReturnType() {
        return returnType;
    }

    public void setReturnType(java.lang.reflect.Type returnType) {
        this.returnType = returnType;
    }

    @SuppressWarnings("rawtypes")
    public MtopSign getMtopSign() {
        return mtopSign;
    }

    @SuppressWarnings("rawtypes")
    public void setMtopSign(MtopSign mtopSign) {
        this.mtopSign = mtopSign;
    }
}
