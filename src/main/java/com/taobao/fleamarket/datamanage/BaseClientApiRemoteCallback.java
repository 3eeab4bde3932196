/*
 * Adapts a client API callback into a BaseCallBack: the response is copied into a BaseInfo object
 * the caller supplies, and that same object is then handed to onSuccess or onFailed. On an OK
 * return code, list results are copied through copyBaseList and other results field by field
 * through reflection. Non-OK codes and transport errors set the code and message instead. Because
 * the caller's own object is changed, the caller sees the result there. BaseUiCallBack receivers
 * are invoked through SingleUiTask, and all others directly on the thread that delivered the
 * response.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.SingleUiTask;

import java.lang.reflect.Field;
import java.util.Map;

public class BaseClientApiRemoteCallback<T extends BaseInfo> extends ClientApiRemoteCallback {
    /**
     * Target filled from the response and passed to the callbacks; when it is null, onFailed sets
     * nothing and does not notify the callback.
     */
    private BaseInfo mBaseInfo;
    /**
     * May be null; the result then only lands in mBaseInfo.
     */
    private BaseCallBack<T> mBaseCallBack;
    private BaseClientApiRemoteCallback(){

    }
    public BaseClientApiRemoteCallback(BaseInfo baseInfo,BaseCallBack<T> baseCallBack){
        this.mBaseInfo = baseInfo;
        this.mBaseCallBack = baseCallBack;
    }
    @Override
    public void onClientApiReturn(RemoteContext context, Map<String, Object> extra, ClientApiBaseReturn response) {
        // what is 1 after any returned response, and onFailed sets it to 0.
        mBaseInfo.setWhat(1);
        if(response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode()){
            mBaseInfo.setCode(response.getRetCode().getCode());
            boolean copied = false;
            try {
                if(response.getData() != null){
                    if(mBaseInfo instanceof BaseList){
                        // A list target gets only the paging fields and the list; a failed cast
                        // here leaves copied false and is reported through onFailed.
                        copyBaseList((BaseList)mBaseInfo, (BaseList) response.getData());
                    }else{
                        copyProperties((T)mBaseInfo,(T) response.getData());
                    }
                }
                copied = true;

                if(mBaseCallBack != null){
                    if(mBaseCallBack instanceof BaseUiCallBack) {
                        new SingleUiTask(new Runnable() {
                            @Override
                            public void run() {
                                mBaseCallBack.onSuccess((T)mBaseInfo);
                            }
                        }).start();
                    }else{
                        mBaseCallBack.onSuccess((T)mBaseInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only copy errors become failures; an exception thrown by a direct onSuccess call
                // is printed and not reported again, so the callback does not get both.
                if(!copied){
                    onFailed(context, extra, e);
                }
            }
        }else{
            mBaseInfo.setCode(response.getRetCode().getCode());
            mBaseInfo.setMsg(response.getMsg());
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

    @Override
    public void onFailed(RemoteContext context, Map<String, Object> extra, Exception ex) {
        if(mBaseInfo != null){
            mBaseInfo.setWhat(0);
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
     * Copies each non-null field declared on the source's runtime class; inherited fields are not
     * visited, and primitives are boxed, so they are always copied. Example: a source with count=0
     * and title=null sets count to 0 on the target and leaves its title unchanged.
     */
    private void copyProperties(T tar,T source) throws Exception{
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

    private void copyBaseList(BaseList baseList, BaseList source) throws Exception{
        baseList.setNextPage(source.isNextPage());
        baseList.setServerTime(source.getServerTime());
        baseList.setTotalCount(source.getTotalCount());
        baseList.setList(source.getList());
    }
}
