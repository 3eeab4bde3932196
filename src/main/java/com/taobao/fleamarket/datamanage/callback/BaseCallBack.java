/*
 * Result callback: onSuccess or onFailed, each given the filled result object.
 */
package com.taobao.fleamarket.datamanage.callback;

import com.taobao.fleamarket.bean.BaseInfo;

public interface BaseCallBack<T extends BaseInfo> {

    public void onSuccess(T t);

    public void onFailed(T t);
}
