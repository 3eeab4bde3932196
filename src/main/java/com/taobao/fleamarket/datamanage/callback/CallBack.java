package com.taobao.fleamarket.datamanage.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.util.Log;

public abstract class CallBack<T extends ResponseParameter> {

    private Activity mActivity;

    public CallBack(Activity activity){
        mActivity = activity;
    }

    public void sendMsg(T t){
        // isAsync is true unless set: delivery posts to the main looper. Otherwise callBack runs on
        // the caller's thread.
        if(isAsync()){
            Message msg = new Message();
            msg.obj = t;
            handler.sendMessage(msg);
        }else{
            callBack(t);
        }
    }

    //方法在handler中，不再需要runOnUiTard，默认on ui tard
    abstract public void callBack(T t);
    public Activity getActivity(){
        return mActivity;
    }

    private boolean async = true;

    public boolean isAsync(){
        return async;
    }

    /** False delivers callBack on the thread of sendMsg instead of the main looper. */
    public void isAsync(boolean async){
        this.async = async;
    }

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Delivery is dropped while the activity is finishing. After one delivery the activity
            // is cleared, so getActivity then returns null and later messages skip this check.
            if(mActivity!=null && mActivity.isFinishing()){
                Log.e("CallBack","Activity is isFinishing...");
            }else {
                callBack((T) msg.obj);
                mActivity = null;
            }
        }
    };

}
