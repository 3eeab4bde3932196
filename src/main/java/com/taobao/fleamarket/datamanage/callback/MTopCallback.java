/*
 * Turns each mtop reply or failure into one caller-supplied response object and sends it to the
 * CallBack. On a reply whose first ret code is SUCCESS, the subclass's process fills the response
 * from the parsed data. On any other outcome a code and a user-facing message are derived,
 * reported as an mtop_error_msg event through TBSUtil and passed to the optional listener. The
 * constructor registers this object as an ActivityMonitor with the CallBack's activity when that
 * activity is a MonitorActivity. onDestroy clears the CallBack, and completion unregisters this
 * object and clears it too.
 */
package com.taobao.fleamarket.datamanage.callback;

import android.app.Activity;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;
import com.taobao.fleamarket.activity.base.MonitorActivity;
import com.taobao.fleamarket.activity.monitor.ActivityMonitor;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 封装了自动TBS统计。
 * mtop 请求失败时，将自动统计到TBS上
 */
public abstract class MTopCallback<T extends ResponseParameter> extends MtopRemoteCallback implements ActivityMonitor{

    /**
     * A single instance is filled by either outcome and handed both to process and to the
     * CallBack.
     */
    private T mResponseParameter;
    /**
     * This is the receiver of the finished response. onDestroy and completion set it to null, and
     * every delivery checks it first, so a null here silently drops the result.
     */
    private CallBack mCallBack;
    /**
     * Optional hook set by setClientApiCallbackListener; it is consulted only on failure paths,
     * never on success.
     */
    private MTopCallbackListener mMTopCallbackListener;
    public MTopCallback(@NotNull T responseParameter, CallBack callBack) {
        mResponseParameter = responseParameter;//没有responseParameter，就没法接收返回值。
        mCallBack = callBack;
        registerActivityMonitors();
    }

    /**
     * Registration runs from the constructor, so the CallBack's activity must already be available
     * then. Any other activity type, or no CallBack, only logs an error and leaves this callback
     * unmonitored.
     */
    private void registerActivityMonitors(){
        Activity mActivity = null;
        if(mCallBack != null){
            mActivity = mCallBack.getActivity();
        }
        Log.d("MTopCallback", "start registerActivityMonitors, Activity is " + mActivity);
        try {
            if(mActivity != null && mActivity instanceof MonitorActivity){
                ((MonitorActivity) mActivity).registerActivityMonitors(this);
            }else{
                Log.e("MTopCallback", "registerActivityMonitors failed, Need Activity instanceof MonitorActivity, Please check Activity " + mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Mirrors the registration and runs after delivery. The finally block clears mCallBack even if
     * unregistering throws, so a later return reaches no CallBack.
     */
    private void unRegisterActivityMonitors(){
        Activity mActivity = null;
        if(mCallBack != null){
            mActivity = mCallBack.getActivity();
        }
        Log.d("MTopCallback", "start unRegisterActivityMonitors, Activity is " + mActivity);
        try {
            if(mActivity != null && mActivity instanceof MonitorActivity){
                ((MonitorActivity) mActivity).unRegisterActivityMonitors(this);
            }else{
                Log.e("MTopCallback", "unRegisterActivityMonitors failed, Need Activity instanceof MonitorActivity, Please check Activity " + mActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            mCallBack = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("CallBack", "onDestroy");
        mCallBack = null;
    }

    @Override
    public void onMtopReturn(RemoteContext context, Map<String, Object> extraMap, MtopBaseReturn data) {

        // what is OK for every reply that reaches here, including business failures, so callers
        // tell success from failure by the code rather than by what.
        mResponseParameter.setWhat(ResponseParameter.OK);
        mResponseParameter.setMtopBaseReturn(data);
        if(data.retCount()>=1) {

            // Success needs the first ret code to equal SUCCESS ignoring case. The code then
            // becomes "200" and process receives data.getData().
            if("SUCCESS".equalsIgnoreCase(data.getRetCodeAtIndex(0))) {
                mResponseParameter.setCode("200");
                process(mResponseParameter, data.getData());
            }else {

                // With two or more ret codes, the second code and message are taken as the failure
                // detail and are reported unchanged.
                if(data.retCount()>=2) {
                    mResponseParameter.setCode(data.getRetCodeAtIndex(1));
                    mResponseParameter.setMsg(data.getRetMessageAtIndex(1));
                    toTBS(mResponseParameter,context);
                }else {
                    // With exactly one non-success code, that code is kept and the reply's own msg
                    // is tried first.
                    mResponseParameter.setCode(data.getRetCodeAtIndex(0));
                    mResponseParameter.setMsg(data.getMsg());
                    // When that msg is empty, the first ret message is reported as is and is shown
                    // only if it holds no "||". A message with "||" leaves msg empty, so the
                    // fallbacks below apply.
                    if (StringUtil.isEmptyOrNullStr(data.getMsg())) {
                        String errorMsg = data.getRetMessageAtIndex(0);
                        toTBS(mResponseParameter.getCode(), errorMsg, context);
                        if (errorMsg != null && !errorMsg.contains("||")) {
                            String retCode = data.getRetCodeAtIndex(0);
                            // These two session codes show the fixed SESSION_EXPIRED text instead
                            // of the server message.
                            if (StringUtil.isEqual("ERR_SID_INVALID",retCode)
                                    || StringUtil.isEqual("FAIL_SYS_SESSION_EXPIRED",retCode)
                                    ) {
                                mResponseParameter.setMsg(ExceptionCode.SESSION_EXPIRED.msg);
                            } else {//如果不包括，就可以用来显示
                                mResponseParameter.setMsg(data.getRetMessageAtIndex(0));
                            }
                        }
                    }else {
                        toTBS(mResponseParameter, context);
                    }
                }
                // Any failure still lacking a message falls back to the reply's desc, then to the
                // UNKNOWN_ERROR text. An error while reading desc is ignored, so the last step is
                // still reached.
                try {
                    if (StringUtil.isEmptyOrNullStr(mResponseParameter.getMsg())) {
                        mResponseParameter.setMsg(data.getDesc());
                    }
                }catch (Throwable e){

                }
                if(StringUtil.isEmptyOrNullStr(mResponseParameter.getMsg())) {
                    mResponseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);//如果还空，就显示 其他错误
                }
                // The listener sees the response once its code and message are final, before the
                // CallBack does.
                if (null != this.mMTopCallbackListener) {
                    mMTopCallbackListener.onResponseFailed(mResponseParameter, data);
                }
            }
        }else{
            // A reply with no ret codes at all counts as an unknown error.
            mResponseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
            mResponseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
            toTBS(mResponseParameter,context);
            if(null!=mMTopCallbackListener){
                mMTopCallbackListener.onResponseFailed(mResponseParameter, data);
            }
        }
        // Delivery comes after every branch has filled the response, and unregistering then clears
        // mCallBack.
        if(mCallBack!=null) {
            mCallBack.sendMsg(mResponseParameter);
        }
        unRegisterActivityMonitors();
    }

    /**
     * Concatenating with "" records a null code or message as the text "null". REQUEST, formatted
     * as api[version], is added only when the context info casts to MtopSDKInfo. Any error while
     * building or committing the event is swallowed, so reporting cannot disturb delivery.
     */
    private void toTBS(String code,String msg,RemoteContext context){
        try{
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("CODE",code+"");
            map.put("MESSAGE",msg+"");
            try{
                MtopSDKInfo sdkInfo = (MtopSDKInfo)context.getInfo();
                map.put("REQUEST",sdkInfo.getApi()+"["+sdkInfo.getVersion()+"]");
            }catch (Throwable e){

            }
            TBSUtil.commitEvent(Event.mtop_error_msg, map);
        }catch (Throwable e){

        }
    }
    /**
     * Reports the code with the message and the exception's message joined by a colon, or with
     * "Exception is NULL" when no exception is given.
     */
    private void toTBS(T mResponseParameter,Exception e,RemoteContext context){
        try{
            toTBS(mResponseParameter.getCode(),mResponseParameter.getMsg()+":"+(e!=null?e.getMessage():"Exception is NULL"),context);
        }catch (Throwable e1){

        }
    }
    /**
     * Reports the response's current code and message, so it is only useful after both have been
     * set.
     */
    private void toTBS(T mResponseParameter,RemoteContext context){
        try{
            toTBS(mResponseParameter.getCode(),mResponseParameter.getMsg(),context);
        }catch (Throwable e1){

        }
    }

    @Override
    public void onMtopFailed(RemoteContext context, Map<String, Object> data, Exception e) {
        // On a transport-level failure the listener is told first, with the raw exception, before
        // the response is touched.
        if(null!=mMTopCallbackListener){
            mMTopCallbackListener.onResponseError(context, data, e);
        }
        if(mResponseParameter != null) {
            mResponseParameter.setWhat(ResponseParameter.FAILED);
            if (e != null) {
                // ExceptionCheck.check maps the exception to an ExceptionCode whose code and
                // message are copied into the response.
                ExceptionCode exceptionCode = ExceptionCheck.check(e);
                mResponseParameter.setCode(exceptionCode.code);
                mResponseParameter.setMsg(exceptionCode.msg);
            } else {
                mResponseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                mResponseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
            }

            Log.e(mResponseParameter.getClass().getName(), mResponseParameter.getMsg() + ":" + e);

            toTBS(mResponseParameter, e, context);

            if (mCallBack != null) {
                mCallBack.sendMsg(mResponseParameter);
            }

            unRegisterActivityMonitors();
        }
    }

    public void setClientApiCallbackListener(@NotNull MTopCallbackListener mTopCallbackListener) {
        this.mMTopCallbackListener = mTopCallbackListener;
    }

    public interface MTopCallbackListener<T> {
        void onResponseFailed(T responseParameters, MtopBaseReturn data);

        void onResponseError(RemoteContext context, Map<String, Object> data, Exception e);
    }

    /**
     * Called only for a successful reply, with the shared response and the parsed payload of the
     * class the request declared; whatever it sets is what the CallBack receives.
     */
    public abstract void process(T responseParameter,Object data);

    /**
     * Returns null once onDestroy has run or the request has completed.
     */
    public CallBack getCallBack() {
        return mCallBack;
    }

}
