/*
 * Decrypts a response with the current thread's 3DES key, parses it as JSON, checks its status and
 * converts its result field to the requested type. It follows the same steps as JsonDeserializer
 * with decryption added, but any failure that is not an RpcException becomes a generic network
 * error.
 */
package com.ali.user.mobile.rpc.protocol.encrypt;

import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.rpc.crypto.TriDesUtil;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.BaseDeserializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * 解密反序列化
 *
 */
public class EncryptedDeserializer extends BaseDeserializer{

    public static final String VERSION = "1.0.0";

    public EncryptedDeserializer(Type type, String data) {
        super(type, data);
    }

    @Override
    public Object parser() throws RpcException {
        // The key comes from SecurityKeyHolder, so it must have been set on this same thread
        // before parsing, or get returns null.
        String triDesKey = SecurityKeyHolder.get();
        try {
            // Overwrites data with the plaintext, so a JSON parse failure below reports the
            // decrypted text.
            data = TriDesUtil.decrypt(triDesKey, data);
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject == null) {
                throw new RpcException("response data is not valid");
            }
            LoggerUtil.i("JsonSerializer","response value [" + jsonObject.toJSONString() + "]");

            int resultStatus = jsonObject.getIntValue("resultStatus");
            String tips = jsonObject.getString("tips");
            // Only status 1000 counts as success; any other value, including 0 when the field is
            // absent, throws with that status and the tips text.
            if (resultStatus != 1000) {
                throw new RpcException(resultStatus, tips);
            }

            Object obj = null;

            // A String result is taken as the raw value; any other type is parsed again from the
            // result text.
            if (type == String.class) {
                obj = jsonObject.getObject("result", String.class);
            } else {
                obj = JSON.parseObject(jsonObject.getString("result"), type);
            }
            return obj;
        } catch (JSONException e) {
            throw new RpcException(10, "response  =" + data + ":" + (e == null ? ""
                : e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            // RpcExceptions raised above pass through unchanged; any other exception, such as one
            // from decryption, becomes "net work error".
            if(e instanceof RpcException){
                throw (RpcException) e;
            } else{
                throw new RpcException("net work error");
            }
        }
    }
}
