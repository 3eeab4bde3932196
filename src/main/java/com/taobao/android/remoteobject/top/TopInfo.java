/*
 * Holds what names one open-platform call and travels as the info of a request context. Method and
 * version identify the call. fields and topSession become query parameters only when they are not
 * blank. requestHandler always names the shared default open-platform handler.
 */
package com.taobao.android.remoteobject.top;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.HasHandler;
import com.taobao.android.remoteobject.util.StringUtil;

/**
 * What names an open-platform call: method and version, the fields asked for, the session and
 * the class the reply is converted to.
 */
public class TopInfo implements HasHandler {
    private String method;
    private String version;
    /**
     * Sent as the fields parameter only when not blank.
     */
    private String fields;
    /**
     * Sent as the session parameter only when not blank; otherwise the call goes out without a
     * session.
     */
    private String topSession;
    private boolean needPost;
    @SuppressWarnings("rawtypes")
    private Class returnClass;

    public TopInfo(String method, String version) {
        this.method = method;
        this.version = version;
    }

    public boolean validate() {
        // Both must be non-blank; otherwise TopHandler.preProcess adds an error message and
        // rejects the context.
        return StringUtil.isNotBlank(method) && StringUtil.isNotBlank(version);
    }

    @Override
    public BaseHandler requestHandler() {
        // Each TopInfo names the one lazily created default handler, which has no host until
        // setEnv is called on it.
        return TopHandler.getDefault();
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getTopSession() {
        return topSession;
    }

    public void setTopSession(String topSession) {
        this.topSession = topSession;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    @SuppressWarnings("rawtypes")
    public Class getReturnClass() {
        return returnClass;
    }

    @SuppressWarnings("rawtypes")
    public void setReturnClass(Class returnClass) {
        this.returnClass = returnClass;
    }
}
