package com.taobao.avplayer.common;

import com.taobao.avplayer.model.DWResponse;

/**
 * Hears the answer to a request sent through {@link IDWNetworkAdapter}.
 */
public interface IDWNetworkListener {

    void onSuccess(int requestType, Object result, DWResponse response);

    void onError(int requestType, Object result, DWResponse response);
}
