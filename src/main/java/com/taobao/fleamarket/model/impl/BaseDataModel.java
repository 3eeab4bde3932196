package com.taobao.fleamarket.model.impl;

import android.app.Activity;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.model.IDataModel;
import com.taobao.fleamarket.model.ModelHost;
import com.taobao.fleamarket.model.util.ModelUtils;

import java.util.Map;

/**
 * Holds the settings of one remote request, set through chained builder calls, and turns the reply
 * into success or failure callbacks. startRequest passes the model and its response object to the
 * shared RequestDispatcher, which reads api, requestParameter, loginRequired, cacheEnabled and
 * queuePriority directly. Replies then come back through callBack and handleResponse.
 */
public abstract class BaseDataModel<R extends DefaultResponseParameter> extends CallBack implements IDataModel {

    /**
     * The object the reply is parsed into; it is set by responseParameter() or created lazily from
     * the type argument.
     */
    protected DefaultResponseParameter responseData;
    protected RequestParameter requestParameter;
    protected Api api;
    protected GlobalQueuePriority queuePriority = GlobalQueuePriority.DEFAULT;
    protected boolean loginRequired = false;
    protected boolean cacheEnabled = false;
    protected ModelHost.ModelCallback callback;

    public BaseDataModel(Activity activity) {
        super(activity);
    }

    @Override
    public final void startRequest() {
        RequestDispatcher.getInstance().dispatch(this,newResponseParameter());
    }

    private DefaultResponseParameter newResponseParameter(){
        // Created once per model by the no-arg constructor of the first type argument; for
        // example, a subclass of BaseDataModel<MyResponse> gets a new MyResponse. With no type
        // argument it stays null, and reflection failures become a RuntimeException.
        if(responseData==null){
            try {
                Class clazz = ModelUtils.getGenericClass(this.getClass());
                if(clazz!=null){
                    responseData = (DefaultResponseParameter) clazz.newInstance();
                }
            }catch (Throwable e){
                throw new RuntimeException(e);
            }
        }
        return responseData;
    }

    @Override
    public final IDataModel api(Api api) {
        this.api = api;
        return this;
    }

    @Override
    public final IDataModel callBack(ModelHost.ModelCallback callBack) {
        this.callback = callBack;
        return this;
    }

    @Override
    public final IDataModel needLogin() {
        this.loginRequired = true;
        return this;
    }

    @Override
    public final IDataModel requestParameter(RequestParameter requestParameter) {
        this.requestParameter = requestParameter;
        return this;
    }

    @Override
    public final IDataModel responseParameter(Object responseParameter) {
        responseData = (DefaultResponseParameter) responseParameter;
        return this;
    }

    @Override
    public final IDataModel syncMainThread(boolean syncMainThread) {
        isAsync(syncMainThread);
        return this;
    }

    @Override
    public void callBack(ResponseParameter responseParameter) {
        handleResponse((DefaultResponseParameter) responseParameter);
    }

    public final void handleResponse(DefaultResponseParameter responseParameter){

        // A null reply throws only in debug builds; otherwise it is dropped with no callback.
        if(responseParameter==null){
            if(EnvConfig.instance.getDebug()){
                throw new RuntimeException("responseParameter is null!");
            }
        }else{

            // Only the code "200", in any case, counts as success and passes the parsed map from
            // the data field. Any other code, including null, goes to onFailure with the reply's
            // code and message.
            if("200".equalsIgnoreCase(responseParameter.getCode())){
                onSuccessData((R) responseParameter, responseParameter.data);
            }else{
                onFailure(responseParameter.getCode(), responseParameter.getMsg());
            }
        }
    }

    public abstract void onSuccess(R responseParameter, Object originResult);

    public abstract void onSuccessData(R responseParameter, Map originResult);

    public abstract void onFailure(String code,String msg);
}
