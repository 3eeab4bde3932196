/*
 * Implements Agent in the same process by forwarding each call straight to the Transmission given
 * at construction. The one exception is destroy, which goes to the Bootstrap singleton instead. No
 * state is kept beyond that Transmission reference, so the calls can come in any order.
 */
package com.selrovel.protocol.android.agent;

import com.selrovel.protocol.Bootstrap;
import com.selrovel.protocol.Transmission;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public class LocalAgent implements Agent {

    private Transmission transmission;

    public LocalAgent(Transmission transmission) {
        this.transmission = transmission;
    }

    @Override
    public void ask(Request request) {
        transmission.send(request);
    }

    /**
     * 重置协议栈
     */
    @Override
    public void logout(){
        transmission.reset();
    }

    /**
     * 将当前连接关闭
     */
    @Override
    public void disconnect(){
        // Closes with Connection.DESTROY_CLOSE_EXCEPTION as the cause, so the Transmission
        // receives that value as the reason for the close.
        transmission.close(Connection.DESTROY_CLOSE_EXCEPTION);
    }

    @Override
    public void tokenChanged(String token, Reply<Response> reply) {
        // The reply is handed to Transmission.auth unchanged, so the result of authenticating with
        // the new token reaches the caller through it.
        transmission.auth(token,reply);
    }

    @Override
    public void destroy() {
        Bootstrap.instance().onDestroy();
    }

    @Override
    public void addNetworkListener(NetworkListener listener) {
        transmission.addListener(listener);
    }

    @Override
    public void refreshCacheHeader() {
        transmission.refreshCacheHeaders();
    }

    @Override
    public void refreshAladdinCaches() {
        transmission.refreshAladdinCaches();
    }
}
