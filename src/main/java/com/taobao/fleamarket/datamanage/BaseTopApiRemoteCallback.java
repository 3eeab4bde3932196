/*
 * Adapts a TOP API callback into a BaseCallBack by filling a TopBaseInfo the caller supplies from
 * the response and passing that same object to onSuccess or onFailed. The response itself is a
 * TopBaseInfo whose isError flag picks the branch, and both branches first copy msg, code, what
 * and error_response. On success, a BaseTopList response is copied into the list target, and a
 * DataInterface response has its payload copied field by field through reflection. Transport
 * errors go through onFailed, which maps the exception to a code and message.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.top.TopRemoteCallback;
import com.taobao.fleamarket.bean.BaseTopList;
import com.taobao.fleamarket.bean.TopBaseInfo;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.SingleUiTask;

import java.lang.reflect.Field;
import java.util.Map;

public class BaseTopApiRemoteCallback<T extends TopBaseInfo> extends TopRemoteCallback {

    /**
     * Implemented by responses that wrap their payload; the object from getData supplies the
     * fields copied into mBaseInfo.
     */
    public interface DataInterface<T>{
        public T getData();
    }

    private TopBaseInfo mBaseInfo;
    private BaseCallBack<T> mBaseCallBack;
    private BaseTopApiRemoteCallback(){

    }
    public BaseTopApiRemoteCallback(TopBaseInfo baseInfo,BaseCallBack<T> baseCallBack){
        this.mBaseInfo = baseInfo;
        this.mBaseCallBack = baseCallBack;
    }

    @Override
    public void onTopReturn(RemoteContext context, Map<String, Object> extra, Object response) {
        // Both branches below overwrite what with the response's own value.
        mBaseInfo.setWhat(3);
        if(!((TopBaseInfo)response).isError()){
            mBaseInfo.setMsg(((TopBaseInfo)response).getMsg());
            mBaseInfo.setCode(((TopBaseInfo)response).getCode());
            mBaseInfo.setWhat(((TopBaseInfo)response).getWhat());
            mBaseInfo.setError_response(((TopBaseInfo)response).getError_response());
            boolean copied = false;
            try {
                // A response that is neither a BaseTopList nor a DataInterface still succeeds,
                // with only the four header fields copied.
                if(response instanceof BaseTopList){
                    copyBaseList((BaseTopList)mBaseInfo, (BaseTopList) response);
                }else if(response instanceof DataInterface){
                    // A null payload throws at getClass inside copyProperties and goes to
                    // onFailed, because copied is still false.
                    copyProperties(mBaseInfo,(TopBaseInfo) ((DataInterface)response).getData());
                }
                copied = true;

                if(mBaseCallBack != null){
                    // BaseUiCallBack receivers are run through SingleUiTask; others are called on
                    // the thread delivering the response.
                    if(mBaseCallBack instanceof BaseUiCallBack) {
                        new SingleUiTask(new Runnable() {
                            @Override
                            public void run() {
                                mBaseCallBack.onSuccess((T) mBaseInfo);
                            }
                        }).start();
                    }else{
                        mBaseCallBack.onSuccess((T) mBaseInfo);
                    }
                }
            } catch (Exception e) {
                // A failed copy is reported through onFailed; an exception from onSuccess ends here.
                e.printStackTrace();
                if(!copied){
                    onFailed(context, extra, e);
                }
            }
        }else{
            // Error responses keep the server's msg, code and error_response, then notify onFailed
            // without touching any payload.
            mBaseInfo.setMsg(((TopBaseInfo)response).getMsg());
            mBaseInfo.setCode(((TopBaseInfo)response).getCode());
            mBaseInfo.setWhat(((TopBaseInfo)response).getWhat());
            mBaseInfo.setError_response(((TopBaseInfo)response).getError_response());
            if(mBaseCallBack != null){
                if(mBaseCallBack instanceof BaseUiCallBack) {
                    new SingleUiTask(new Runnable() {
                        @Override
                        public void run() {
                            mBaseCallBack.onFailed((T) mBaseInfo);
                        }
                    }).start();
                }else{
                    mBaseCallBack.onFailed((T) mBaseInfo);
                }
            }
        }
    }

    @Override
    public void onFailed(RemoteContext context, Map<String, Object> extra, Exception ex) {
        // With no target object, nothing is set and the callback is not notified.
        if(mBaseInfo != null){
            mBaseInfo.setWhat(0);
            // A null exception falls back to the UNKNOWN_ERROR code and message.
            if(ex != null){
                ExceptionCode ec = ExceptionCheck.check(ex);
                mBaseInfo.setCode(ec.code);
                mBaseInfo.setMsg(ec.msg);
            }else{
                mBaseInfo.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                mBaseInfo.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
            }
            if(mBaseCallBack != null){
                if(mBaseCallBack instanceof BaseUiCallBack) {
                    new SingleUiTask(new Runnable() {
                        @Override
                        public void run() {
                            mBaseCallBack.onFailed((T)mBaseInfo);
                        }
                    }).start();
                }else{
                    mBaseCallBack.onFailed((T)mBaseInfo);
                }
            }
        }
    }

    /**
     * Copies every non-null field declared on the payload's runtime class into tar; Field.set
     * throws if tar is not an instance of that class, which also ends in onFailed.
     */
    private void copyProperties(TopBaseInfo tar,TopBaseInfo source) throws Exception{
        Class<?> clazz = source.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Object obj = field.get(source);
            if(obj == null){
                continue;
            }
            field.set(tar, obj);
        }
    }

    /**
     * Also copies msg, code and what, repeating the header copy in onTopReturn with the same
     * values.
     */
    private void copyBaseList(BaseTopList baseList, BaseTopList source) throws Exception{
        baseList.setNextPage(source.isNextPage());
        baseList.setServerTime(source.getServerTime());
        baseList.setTotalCount(source.getTotalCount());
        baseList.setList(source.getList());
        baseList.setMsg(source.getMsg());
        baseList.setCode(source.getCode());
        baseList.setWhat(source.getWhat());
    }
}
