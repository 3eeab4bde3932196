/*
 * Wraps a PromiseEasyMtop context in a fluent builder, so a call chain sets api and version,
 * login, parameter and return type, then execute() sends the request and returns a jdeferred
 * promise. Every step writes into the same context and returns this, so the order of the setting
 * steps does not matter as long as execute() comes last.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.promise.Progress;
import com.taobao.fleamarket.promise.mtop.PromiseEasyMtop;

import java.lang.reflect.Type;

import org.jdeferred.Promise;

/**
 * Builds one mtop request whose answer comes back as a promise. Each getInstance()/create() is a
 * new request; both spellings of each step (api/apiAndVersionIs, setData/parameterIs/requestIs,
 * setResponseType/returnClassIs) set the same thing.
 */
public class MtopRequestBuilder {

    /**
     * The context is fetched once, when the builder is constructed, and every step of this builder
     * writes into it.
     */
    private final PromiseEasyMtop.PromiseContext mContext = PromiseEasyMtop.get();

    public static MtopRequestBuilder getInstance() {
        return new MtopRequestBuilder();
    }

    public static MtopRequestBuilder create() {
        return new MtopRequestBuilder();
    }

    public MtopRequestBuilder apiAndVersionIs(String api, String version) {
        mContext.apiAndVersionIs(api, version);
        return this;
    }

    public MtopRequestBuilder api(String api, String version) {
        return apiAndVersionIs(api, version);
    }

    public MtopRequestBuilder needLogin() {
        mContext.needLogin();
        return this;
    }

    public MtopRequestBuilder parameterIs(Object parameter) {
        mContext.parameterIs(parameter);
        return this;
    }

    public MtopRequestBuilder requestIs(Object request) {
        return parameterIs(request);
    }

    public MtopRequestBuilder setData(Object data) {
        return parameterIs(data);
    }

    public MtopRequestBuilder returnClassIs(Type type) {
        mContext.returnClassIs(type);
        return this;
    }

    public MtopRequestBuilder setResponseType(Type type) {
        return returnClassIs(type);
    }

    /**
     * Returns the builder unchanged. Calling it before execute() is optional and has no effect on
     * the request.
     */
    public MtopRequestBuilder build() {
        return this;
    }

    /**
     * In jdeferred's Promise<D, F, P>, done receives the MtopBaseReturn, fail receives a
     * ResponseParameter, and progress receives Progress values.
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> execute() {
        return mContext.execute();
    }
}
