package com.taobao.avplayer.common;

import com.taobao.avplayer.model.DWRequest;

/**
 * The host's network: sends the player's requests to the gateway and answers the listener.
 */
public interface IDWNetworkAdapter {

    void sendRequest(IDWNetworkListener listener, DWRequest request);
}
