package com.taobao.fleamarket.user.person.edit;

/**
 * 获取正确结果的通用接口。
 * @param <T>
 */
public interface PositiveResultCallBack<T> {
    /**
     * 正确的业务返回数据。
     * @param t 正确的业务返回数据.
     */
    void result(T t);

}
