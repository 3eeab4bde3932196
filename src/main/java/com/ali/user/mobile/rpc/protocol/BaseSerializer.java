/*
 * Holds the operation type and request parameters that a concrete Serializer packs into the
 * content to send.
 */
package com.ali.user.mobile.rpc.protocol;

/**
 * 基础序列化类
 *
 */
public abstract class BaseSerializer implements Serializer {

    protected String operationType;
    protected Object params;

    public BaseSerializer(String operationType, Object params) {
        this.operationType = operationType;
        this.params = params;
    }

}
