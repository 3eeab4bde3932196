/*
 * Handler for the older protocol. Requests are built by OpSerializer from only the operation type
 * and the arguments, so the call id is ignored. Replies are parsed by EncryptedDeserializer into
 * the method's return type.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.protocol.encrypt.EncryptedDeserializer;
import com.ali.user.mobile.rpc.protocol.encrypt.OpSerializer;

import java.lang.reflect.Type;

public class LegacyRpcHandler extends BaseRpcHandler {
    public LegacyRpcHandler(Class<?> serviceClass, RpcConfig rpcConfig, RpcInvoker rpcInvoker){
        super(serviceClass, rpcConfig, rpcInvoker);
    }

    @Override
    public Serializer getSerializer(int id, String operationType, Object params) {
        return new OpSerializer(operationType,params);
    }

    @Override
    public Deserializer getDeserializer(Type type, String data){
        return new EncryptedDeserializer(type, data);
    }
}
