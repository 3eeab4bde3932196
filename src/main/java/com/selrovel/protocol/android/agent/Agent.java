/*
 * Declares the operations a client uses to drive the protocol stack: sending requests, session and
 * connection control, token updates, network listeners and cache refresh.
 */
package com.selrovel.protocol.android.agent;

import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public interface Agent {

    void ask(Request request);
    void logout();
    void disconnect();
    void tokenChanged(String token, Reply<Response> reply);

    void destroy();

    void addNetworkListener(NetworkListener listener);

    void refreshCacheHeader();

    void refreshAladdinCaches();
}
