/*
 * Builds mtop requests fluently and runs them as promises. get returns a new PromiseContext that
 * wraps an EasyContext from JustEasy.getMtop; the configuration methods forward to it and return
 * the same context for chaining. execute creates an MtopCallable and runs it through the shared
 * FishDeferredManager. Inside call, the callable passes an MtopPromiseCallback bound to itself to
 * the EasyContext, so the remote response can settle the returned promise.
 */
package com.taobao.fleamarket.promise.mtop;

import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.promise.FishDeferredManager;
import com.taobao.fleamarket.promise.Progress;
import com.taobao.fleamarket.promise.mtop.callback.MtopPromiseCallback;

import java.lang.reflect.Type;

import org.jdeferred.Promise;

public class PromiseEasyMtop {
    public static class PromiseContext {

        private String advanceId;
        private Type returnType;
        private EasyContext<MtopInfo, MtopRemoteCallback> mEasyContext;
        public PromiseContext() {
            mEasyContext = JustEasy.getMtop();
        }

        public PromiseContext apiAndVersionIs(String api, String version) {
            mEasyContext.apiAndVersionIs(api, version);
            return this;
        }

        public PromiseContext sidIs(String sid, String ecode) {
            mEasyContext.sidIs(sid, ecode);
            return this;
        }

        public PromiseContext needLogin() {
            mEasyContext.needLogin();
            return this;
        }

        public PromiseContext returnClassIs(Type clazz) {
            this.returnType = clazz;
            this.mEasyContext.returnClassIs(clazz);
            return this;
        }

        public PromiseContext parameterIs(Object parameter) {
            this.mEasyContext.parameterIs(parameter);
            return this;
        }



        /**
         * Private overload used from inside the anonymous callable; the callback it receives holds
         * that callable.
         */
        private void execute(MtopPromiseCallback callback) {
            this.mEasyContext.execute(callback);
        }

        /**
         * Each call creates a new callable and promise but reuses this context's EasyContext, so
         * configure the context before calling.
         */
        public Promise<MtopBaseReturn,ResponseParameter,Progress> execute(){
            return FishDeferredManager.getDefaultDeferredManager().execute(new MtopCallable() {
                @Override
                public void call() throws Exception {
                    // Runs on the dispatch queue. Here "this" is the anonymous MtopCallable, and
                    // execute resolves to the outer PromiseContext's private overload that takes a
                    // callback.
                    execute(new MtopPromiseCallback(this));
                }
            });
        }

    }

    public static PromiseContext get() {
        return new PromiseContext();
    }

}
