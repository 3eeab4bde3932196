package com.ali.user.mobile.rpc.protocol.encrypt;

import com.ali.user.mobile.rpc.RsaKeyProvider;
import com.ali.user.mobile.rpc.crypto.RsaEncryptor;
import com.ali.user.mobile.rpc.crypto.TriDesUtil;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.BaseSerializer;
import com.alibaba.fastjson.JSON;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Map;

/**
 * The encrypted gateway format: the parameters as JSON under a fresh Triple-DES key, and that key
 * under the gateway's RSA key. The key stays in SecurityKeyHolder for this thread, so that the
 * answer can be read with it.
 */
public class OpSerializer extends BaseSerializer {
    private Map<String, Object> extParam;

    public OpSerializer(String operationType, Object params) {
        super(operationType, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setExtParam(Object params) throws RpcException {
        extParam = (Map<String, Object>) params;
    }

    @Override
    public Object packet() throws RpcException {
        String key = RandomUtil.getRandomString(24);
        SecurityKeyHolder.set(key);
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("operationType", operationType));
        try {
            pairs.add(new BasicNameValuePair("requestData",
                    TriDesUtil.encrypt(key, params == null ? "[]" : JSON.toJSONString(params))));
        } catch (Exception e) {
            throw new RpcException(10, "encrypt failed: " + e.getMessage());
        }
        pairs.add(new BasicNameValuePair("securityKey", RsaEncryptor.encrypt(key, RsaKeyProvider.getRsaPubkey())));
        if (extParam != null) {
            for (Map.Entry<String, Object> e : extParam.entrySet()) {
                pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
            }
        }
        return pairs;
    }
}
