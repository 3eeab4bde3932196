/*
 * Adapts an mtop answer to a BaseCallBack by filling a caller-supplied BaseInfo in place.
 * onMtopReturn checks the first return code, copies the answer data into the target, and sets
 * code, msg and what. The copy takes BaseList paging and list, or else the non-null declared
 * fields by reflection. onMtopFailed fills in the error from the exception. doSuccess and doFailed
 * then call the callback, through SingleUiTask for a BaseUiCallBack and directly on the answering
 * thread otherwise.
 */
package com.taobao.fleamarket.datamanage.callback;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.SingleUiTask;

import java.lang.reflect.Field;
import java.util.Map;

public class BaseMtopApiRemoteCallback<T extends BaseInfo> extends MtopRemoteCallback {

    /**
     * The object the caller holds; each outcome is written into it before the callback runs.
     */
    private BaseInfo mBaseInfo;
    private BaseCallBack<T> mBaseCallBack;

    private BaseMtopApiRemoteCallback() {

    }

    public BaseMtopApiRemoteCallback(BaseInfo baseInfo, BaseCallBack<T> baseCallBack) {
        mBaseInfo = baseInfo;
        mBaseCallBack = baseCallBack;
    }


    @Override
    public void onMtopReturn(RemoteContext context, Map<String, Object> map, MtopBaseReturn mtopBaseReturn) {
        // A null answer is a failure with UNKNOWN_ERROR.
        if (mtopBaseReturn != null) {
            // Preset to SUCCESS; the failure branches below overwrite it.
            mBaseInfo.setCode(ExceptionCode.SUCCESS.code);
            mBaseInfo.setMsg(ExceptionCode.SUCCESS.msg);
            // Only the first return code counts, compared case-insensitively with SUCCESS, and an
            // answer with no codes counts as success. On failure, what gets UNKNOWN_ERROR while
            // code and msg keep the server's values.
            if (mtopBaseReturn.retCount() >= 1 && !"SUCCESS".equalsIgnoreCase(mtopBaseReturn.getRetCodeAtIndex(0))) {
                mBaseInfo.setWhat(ExceptionCode.UNKNOWN_ERROR.code);
                mBaseInfo.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
                mBaseInfo.setMsg(mtopBaseReturn.getMsg());
                doFailed();
            } else {
                boolean copied = false;
                try {
                    // Null data still succeeds, with only code and msg set.
                    if (mtopBaseReturn.getData() != null) {
                        // Lists copy their paging fields and list through copyBaseList, and other
                        // types copy field by field. Either way the data must match the target's
                        // type or the copy throws.
                        if (mBaseInfo instanceof BaseList) {
                            copyBaseList((BaseList)mBaseInfo,(BaseList)mtopBaseReturn.getData());
                        } else {
                            copyProperties((T) this.mBaseInfo, (T) ((BaseInfo) mtopBaseReturn.getData()));
                        }
                    }
                    copied = true;
                    doSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing copy reports failure; an exception from the success callback
                    // itself stays here, so the request is not reported failed as well.
                    if (!copied) {
                        mBaseInfo.setWhat(ExceptionCode.UNKNOWN_ERROR.code);
                        mBaseInfo.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                        mBaseInfo.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                        doFailed();
                    }
                }
            }
        } else {
            mBaseInfo.setCode(ExceptionCode.UNKNOWN_ERROR.code);
            mBaseInfo.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
            doFailed();
        }
    }

    @Override
    public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> map, Exception e) {
        // msg is the exception's own message, not a mapped text.
        mBaseInfo.setWhat(ExceptionCode.UNKNOWN_ERROR.code);
        mBaseInfo.setCode(ExceptionCode.UNKNOWN_ERROR.code);
        mBaseInfo.setMsg(e.getMessage());
        doFailed();
    }

    private void doSuccess() {
        if (mBaseCallBack != null) {
            // A BaseUiCallBack runs through a SingleUiTask; any other callback runs directly on
            // the thread that delivered the answer.
            if (mBaseCallBack instanceof BaseUiCallBack) {
                new SingleUiTask(new Runnable() {
                    @Override
                    public void run() {
                        mBaseCallBack.onSuccess((T) mBaseInfo);
                    }
                }).start();
            } else {
                ((BaseCallBack) mBaseCallBack).onSuccess(mBaseInfo);
            }
        }
    }

    private void doFailed() {
        if (mBaseCallBack != null) {
            if (mBaseCallBack instanceof BaseUiCallBack) {
                new SingleUiTask(new Runnable() {
                    @Override
                    public void run() {
                        mBaseCallBack.onFailed((T) mBaseInfo);
                    }
                }).start();
            } else {
                ((BaseCallBack) mBaseCallBack).onFailed(mBaseInfo);
            }
        }
    }

    /**
     * Copies only the fields declared by t2's own class, not inherited ones, and skips nulls so t1
     * keeps its values there. If t1 is not an instance of that class, set throws and onMtopReturn
     * reports failure.
     */
    private void copyProperties(T t1, T t2) throws Exception {
        Class<?> clazz = t2.getClass();
        Field[] fields = clazz.getDeclaredFields();
        //copy properties
        for (Field f : fields) {
            f.setAccessible(true);
            Object object = f.get(t2);
            if (object == null) {
                continue;
            }
            f.set(t1, object);
        }
    }

    /**
     * Carries the next-page flag, server time, total count and list; nothing else from the answer
     * reaches t1.
     */
    private void copyBaseList(BaseList t1, BaseList t2) throws Exception {
        t1.setNextPage(t2.isNextPage());
        t1.setServerTime(t2.getServerTime());
        t1.setTotalCount(t2.getTotalCount());
        t1.setList(t2.getList());
    }

}
