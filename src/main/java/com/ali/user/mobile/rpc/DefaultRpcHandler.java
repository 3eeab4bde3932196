/*
 * Handler for the default protocol. It packs the call id, the operation type and the arguments
 * with ParamsSerializer, and parses replies as JSON into the method's generic return type with
 * JsonDeserializer.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.protocol.json.JsonDeserializer;
import com.ali.user.mobile.rpc.protocol.json.ParamsSerializer;

import java.lang.reflect.Type;

public final class DefaultRpcHandler extends BaseRpcHandler {

    public DefaultRpcHandler(Class<?> serviceClass, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        super(serviceClass,rpcConfig,rpcInvoker);
    }

    @Override
    public Serializer getSerializer(int id, String operationType, Object params) {
        // The id reaches the request here, unlike in the legacy handler, which drops it.
        return new ParamsSerializer(id,operationType,params);
    }

    @Override
    public Deserializer getDeserializer(Type type, String data){
        return new JsonDeserializer(type, data);
    }
}
