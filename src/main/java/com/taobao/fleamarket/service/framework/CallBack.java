package com.taobao.fleamarket.service.framework;

import android.app.Activity;
import android.content.Context;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.util.Map;

/**
 * What an MtopService tells its caller: process gets the whole answer first, then onSuccess its
 * data (code "200") or onError the code and message. A caller overrides what it needs.
 */
public class CallBack<T extends ResponseParameter> {

    /** The answer last processed; while onSuccess runs, the answer that it is given. */
    public ResponseParameter mResponseParameter;

    private Context context;

    public CallBack() {
    }

    public CallBack(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The screen the answer is for, when the context is one. */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    public void process(ResponseParameter responseParameter) {
    }

    public void onSuccess(Map data) {
    }

    public void onError(String code, String msg) {
    }
}
