/*
 * Wraps a progress value and classifies it: a ServiceStep value marks a request stage, and
 * anything else, including null, counts as a plain notification.
 */
package com.taobao.fleamarket.promise;

public class Progress<D>{
    public enum ProgressType{
        ServiceStep,
        Notify
    }

    public enum ServiceStep{
        PRE_LOAD,
        MTOP_IDEL,
        MTOP_LOADING,
        MTOP_FISHED
    }

    private ProgressType progressType;
    private D mValue;
    private Progress(){}

    public Progress(D value){
        mValue = value;
        if(mValue instanceof ServiceStep){
            progressType = ProgressType.ServiceStep;
        }else{
            progressType = ProgressType.Notify;
        }
    }

    public ProgressType getType(){
        return progressType;
    }

    public D getValue(){
        return mValue;
    }
}
