/*
 * Lets a host create request models whose results are routed to a ModelCallback. newDataModel
 * returns an anonymous BaseDataModel that forwards success data, raw responses and failures to
 * whatever callback was set on it.
 */
package com.taobao.fleamarket.model;

import android.app.Activity;
import android.content.Context;

import com.taobao.fleamarket.model.impl.BaseDataModel;
import com.taobao.fleamarket.model.impl.DefaultResponseParameter;

import java.util.Map;

public abstract class ModelHost {

    private Context context;
    public ModelHost(Context context){
        this.context = context;
    }

    public final IDataModel newDataModel(){

        Activity activity = null;
        if(context!=null && context instanceof Activity){
            activity = (Activity) context;
        }

        // The anonymous subclass extends the raw type, so BaseDataModel's reflective lookup finds
        // no type argument, and the response object stays null unless responseParameter() supplied
        // one.
        return new BaseDataModel(activity) {

            @Override
            public void onSuccess(DefaultResponseParameter mResponseParameter, Object data) {
                if(callback!=null){
                    callback.onResponse(mResponseParameter);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(callback!=null){
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccessData(DefaultResponseParameter mResponseParameter, Map data) {
                if(callback!=null){
                    // The response is stored on the callback before onData runs, so onData can
                    // read it.
                    callback.response = mResponseParameter;
                    callback.onData(data);
                }
            }

        };
    }

    public Context getContext(){
        return context;
    }

    /**
     * Inner, non-static class, so each callback instance needs an enclosing ModelHost.
     */
    public abstract class ModelCallback{
        public abstract void onData(Map data);
        public abstract void onError(String code,String msg);
        public void onResponse(DefaultResponseParameter mResponseParameter){}
        public DefaultResponseParameter response;
    }

}
