/*
 * One RPC call that returns its result or throws RpcException.
 */
package com.ali.user.mobile.rpc.transport;

import com.ali.user.mobile.rpc.exception.RpcException;

public interface RpcCaller {
    Object call() throws RpcException;
}
