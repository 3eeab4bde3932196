/*
 * Turns the outcome of an mtop request into the settlement of a promise held by an MtopCallable. A
 * return whose first ret code is not SUCCESS, a null return, or a transport failure rejects with a
 * ResponseParameter, and any other return resolves with the raw MtopBaseReturn. JSON returns first
 * report a progress step.
 */
package com.taobao.fleamarket.promise.mtop.callback;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.promise.Progress;
import com.taobao.fleamarket.promise.mtop.MtopCallable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MtopPromiseCallback extends MtopRemoteCallback {

    /**
     * Receives every resolve, reject and notify; the private no-argument constructor keeps
     * instances from being built without it.
     */
    private MtopCallable mMtopCallable;

    private MtopPromiseCallback() {}
    public MtopPromiseCallback(@NotNull MtopCallable mtopCallable) {
        this.mMtopCallable = mtopCallable;
    }


    @Override
    public void onMtopReturn(RemoteContext remoteContext, Map<String, Object> stringObjectMap, MtopBaseReturn mtopBaseReturn) {
        if (mtopBaseReturn != null) {
            // An empty ret-code list counts as success, and the check ignores case: "success"
            // resolves, while any other first code rejects.
            if (mtopBaseReturn.retCount()  >= 1 && !("SUCCESS".equalsIgnoreCase(mtopBaseReturn.getRetCodeAtIndex(0)))) {//请求失败
                ResponseParameter responseParameter;
                // Reusing a ResponseParameter already in the data keeps its other fields; what,
                // code and msg are overwritten below.
                if (mtopBaseReturn.getData() instanceof ResponseParameter) {
                    responseParameter = (ResponseParameter) mtopBaseReturn.getData();
                } else {
                    responseParameter = new ResponseParameter();
                }
                responseParameter.setWhat(ExceptionCode.UNKNOWN_ERROR.code);
                // what marks a generic error, while code keeps the server's own ret code for the
                // caller.
                responseParameter.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
                responseParameter.setMsg(mtopBaseReturn.getMsg());
                mMtopCallable.reject(responseParameter);
            } else {
                mMtopCallable.resolve(mtopBaseReturn);
            }

        } else {
            ResponseParameter responseParameter = new ResponseParameter();
            // Unlike the other reject paths, what is left unset and the error code goes into code.
            responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
            responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
            mMtopCallable.reject(responseParameter);
        }
    }

    @Override
    public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> stringObjectMap, Exception e) {
        // The exception is not passed on, so every failure rejects with the same generic
        // UNKNOWN_ERROR values.
        ResponseParameter responseParameter = new ResponseParameter();
        responseParameter.setWhat(ExceptionCode.UNKNOWN_ERROR.code);
        responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
        responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
        mMtopCallable.reject(responseParameter);
    }

    @Override
    public void onJsonReturn(RemoteContext remoteContext, Map<String, Object> stringObjectMap, MtopBaseReturn mtopBaseReturn) {
        // Listeners get the MTOP_FISHED step first: the default JSON handling settles the promise,
        // and a settled promise takes no more progress.
        mMtopCallable.notify(new Progress(Progress.ServiceStep.MTOP_FISHED));
        super.onJsonReturn(remoteContext, stringObjectMap, mtopBaseReturn);
    }
}
