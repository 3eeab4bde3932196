package com.ali.user.mobile.rpc.protocol;

import com.ali.user.mobile.rpc.exception.RpcException;

/**
 * 序列化接口
 *
 */
public interface Serializer {

    /**
     * 设置请求参数
     *
     * @throws RpcException
     */
    void setExtParam(Object params) throws RpcException;

    /**
     * 生成待发送内容
     *
     * @return
     * @throws RpcException
     */
    Object packet() throws RpcException;

}
