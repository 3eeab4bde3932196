package com.ali.user.mobile.rpc.protocol;

import com.ali.user.mobile.rpc.exception.RpcException;

/**
 * 解析器
 *
 */
public interface Deserializer {

    /**
     * 解析数据
     *
     * @return
     * @throws RpcException
     */
    Object parser() throws RpcException;

}
