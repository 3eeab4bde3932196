/*
 * Packs one call into form pairs for HttpExecutor to post. packet() reads the extra parameters, so
 * setExtParam must come first for them to be sent.
 */
package com.ali.user.mobile.rpc.protocol.json;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.BaseSerializer;
import com.alibaba.fastjson.JSON;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Map;

/**
 * The JSON gateway format as a form: operationType, the call id, the parameters as JSON in
 * requestData, and any extra parameters as fields of their own.
 */
public class ParamsSerializer extends BaseSerializer {
    /**
     * Sent as the "id" field, so the answer can be matched to the call.
     */
    private final int id;
    private Map<String, Object> extParam;

    public ParamsSerializer(int id, String operationType, Object params) {
        super(operationType, params);
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setExtParam(Object params) throws RpcException {
        // A value that is not a Map fails here with a ClassCastException.
        extParam = (Map<String, Object>) params;
    }

    @Override
    public Object packet() throws RpcException {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("operationType", operationType));
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        // Null parameters go out as the empty JSON array "[]".
        pairs.add(new BasicNameValuePair("requestData", params == null ? "[]" : JSON.toJSONString(params)));
        if (extParam != null) {
            for (Map.Entry<String, Object> e : extParam.entrySet()) {
                // Each value goes through String.valueOf, so null becomes "null". A key that
                // repeats a built-in field is added as a second pair and does not replace the
                // first.
                pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
            }
        }
        return pairs;
    }
}
