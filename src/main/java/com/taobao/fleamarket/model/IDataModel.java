package com.taobao.fleamarket.model;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * 数据模型
 */
public interface IDataModel<R> {

    /**
     * 设置请求的API
     * @param api
     * @return
     */
    IDataModel api(Api api);

    /**
     * 回调
     */
    IDataModel callBack(ModelHost.ModelCallback callBack);

    /**
     * 需要登陆
     * @return
     */
    IDataModel needLogin();

    /**
     * 请求参数
     * @param requestParameter
     * @return
     */
    IDataModel requestParameter(RequestParameter requestParameter);

    /**
     * 请求回来的数据类型
     * @param responseParameter
     * @return
     */
    IDataModel responseParameter(R responseParameter);

    /**
     * 是否将请求在主进程中进行
     */
    IDataModel syncMainThread(boolean syncMainThread);

    /**
     * 开始请求
     */
    void startRequest();
}
