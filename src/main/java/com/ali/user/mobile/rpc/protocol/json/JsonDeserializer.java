/*
 * Parses a plain JSON response, rejects any whose resultStatus is not 1000, and converts its
 * result field into the requested type.
 */
package com.ali.user.mobile.rpc.protocol.json;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.BaseDeserializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * json 解析
 *
 */
public class JsonDeserializer extends BaseDeserializer {

    public JsonDeserializer(Type type, String data) {
        super(type, data);
    }

    @Override
    public Object parser() throws RpcException {
        try {
            JSONObject jsonObject = JSON.parseObject(data);

            // A null parse result is reported with code 10, the same code used for malformed JSON
            // below.
            if (jsonObject == null) {
                throw new RpcException(10, "parse error");
            }

            int resultStatus = jsonObject.getIntValue("resultStatus");
            String tips = jsonObject.getString("tips");
            // Example: {"resultStatus":1000,"result":"abc"} with type String returns abc; a
            // resultStatus of 2000 throws an RpcException with code 2000 and the tips text.
            if (resultStatus != 1000) {
                RpcException exception = new RpcException(resultStatus, tips);
                throw exception;
            }

            Object obj = null;

            if (type == String.class) {
                obj = jsonObject.getObject("result", String.class);
            } else {
                obj = JSON.parseObject(jsonObject.getString("result"), type);
            }
            return obj;
        } catch (JSONException e) {
            throw new RpcException(10, "response  =" + data + ":" + (e == null ? ""
                : e.getMessage()));
        }

    }
}
