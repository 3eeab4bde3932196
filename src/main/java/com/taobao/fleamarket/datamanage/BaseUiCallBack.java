package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.BaseInfo;

/**
 * 无论数据获取何种结果，都将在UI线程中回调。因此可以在回调中直接进行UI的更新
 * @param <T>
 */
public interface BaseUiCallBack<T extends BaseInfo> extends BaseCallBack {

}
