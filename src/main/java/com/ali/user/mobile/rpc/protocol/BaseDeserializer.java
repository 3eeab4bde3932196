/*
 * Holds the target result type and the raw response text that a concrete parser() turns into an
 * object.
 */
package com.ali.user.mobile.rpc.protocol;

import java.lang.reflect.Type;

/**
 * 基础解析器
 *
 */
public abstract class BaseDeserializer implements Deserializer {

    protected Type type;
    protected String data;

    public BaseDeserializer(Type type, String data) {
        this.type = type;
        this.data = data;
    }

}
