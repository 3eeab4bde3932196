package com.taobao.android.remoteobject.easy;

/**
 * A request being put together for a remote call: what to call, with which parameter, what
 * class the answer binds to, and the callback that receives it. JustEasy hands one out.
 */
public interface EasyContext<I, C> {

    EasyContext<I, C> apiAndVersionIs(String api, String version);

    EasyContext<I, C> returnClassIs(java.lang.reflect.Type type);

    EasyContext<I, C> parameterIs(Object parameter);

    EasyContext<I, C> needLogin();

    EasyContext<I, C> needCache();

    EasyContext<I, C> sidIs(String sid, String ecode);

    void execute(C callback);
}
