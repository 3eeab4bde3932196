/*
 * Runs data-model requests. It checks the model, builds an MTOP call from the model's API name,
 * version, parameters, login and cache flags, and executes it on a global dispatch queue chosen by
 * the model's priority. The reply is written into the supplied response object, its raw map is
 * copied into data, and the model's onSuccess is called. Processing errors are shown in debug
 * builds and reported as an analytics event otherwise. One eagerly created instance is shared
 * through getInstance.
 */
package com.taobao.fleamarket.model.impl;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求调用管家
 */
public class RequestDispatcher {

    private static RequestDispatcher instance = new RequestDispatcher();

    public static RequestDispatcher getInstance(){
        return instance;
    }


    public void dispatch(final BaseDataModel dataModel, final DefaultResponseParameter responseParameter){
        // A null model throws only in debug builds; otherwise the request is skipped without
        // notice.
        if(dataModel==null){
            if(EnvConfig.instance.getDebug()){
                throw new RuntimeException("dataModel is null!");
            }
        }else{
            execute(dataModel, responseParameter);
        }
    }

    private void execute(final BaseDataModel dataModel, final DefaultResponseParameter responseParameter){

        // A missing API fails at once on the caller's thread with a null code, before any work is
        // queued.
        if(dataModel.api==null){
            dataModel.onFailure(null,"api is null!");
        }else{
            // The call is fully configured here on the caller's thread; only its execution moves
            // to the queue.
            final EasyContext easyContext = JustEasy.getMtop().apiAndVersionIs(dataModel.api.api, dataModel.api.version);
            if(dataModel.requestParameter != null){
                easyContext.parameterIs(dataModel.requestParameter);
            }
            if(dataModel.loginRequired){
                easyContext.needLogin();
            }
            if(dataModel.cacheEnabled){
                easyContext.needCache();
            }

            Queue queue = DispatchUtil.getGlobalQueue(dataModel.queuePriority);
            queue.async(new Runnable() {
                @Override
                public void run() {
                    try {
                        easyContext.execute(new MTopCallback(responseParameter,dataModel) {

                            @Override
                            public void process(ResponseParameter result, Object originResult) {
                                processResponse((DefaultResponseParameter)result, originResult);
                            }

                            public void processResponse(DefaultResponseParameter result,Object originResult){

                                try{

                                    // A non-map raw result clears data, so a response object
                                    // reused by the same model never keeps a map from an earlier
                                    // reply.
                                    if(originResult!=null && originResult instanceof Map){
                                        result.data = (Map) originResult;
                                    }else  {
                                        result.data = null;
                                    }

                                    CallBack callBack =getCallBack();
                                    if(callBack!=null && callBack instanceof BaseDataModel){
                                        ((BaseDataModel) callBack).onSuccess(result, originResult);
                                    }

                                }catch (Throwable e){
                                    if(EnvConfig.instance.getDebug()){
                                        if(getCallBack()!=null)
                                            ToastUtil.show(getCallBack().getActivity(),e.getMessage());
                                        e.printStackTrace();
                                    }else{
                                        // Outside debug builds the failure is recorded with code
                                        // PROCESS_ERROR and the exception message instead of being
                                        // shown.
                                        reportMtopError(dataModel.api.api,dataModel.api.version,"PROCESS_ERROR",e.getMessage());
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Failures in starting the call are logged and rethrown on the queue's
                        // worker thread, not on the thread that called dispatch.
                        TbsUtil.logThrowable("DataManagerProxy.invoke",e);
                        throw new RuntimeException(e);
                    }
                }
            });
        }

    }

    /**
     * 记录接口异常
     */
    private static void reportMtopError(String api,String version,String code,String msg){
        try{
            HashMap<String,String> properties = new HashMap<String, String>();
            // The "" + prefix turns a null value into the text "null" rather than storing null;
            // REQUEST reads like name[1.0] for an API called name with version 1.0.
            properties.put("CODE", "" + code);
            properties.put("MESSAGE", ""+msg);
            properties.put("REQUEST", api+"["+version+"]");
            TbsUtil.commitEvent(Event.mtop_error_msg, properties);
        }catch (Throwable e){
            TbsUtil.logThrowable("JustEasyUtils.execute.tbs",e);
        }
    }
}
