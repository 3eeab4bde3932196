/*
 * Callback contract that receives the filled BaseInfo subtype on success or on failure.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.BaseInfo;

public interface  BaseCallBack<T extends BaseInfo>  {

    public void onSuccess(T data);
    public void onFailed(T data);
}
