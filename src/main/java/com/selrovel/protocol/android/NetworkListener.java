/*
 * Declares the callbacks for network events: no usable network, a failed or successful TCP
 * connection, a disconnection with its cause, and each HTTP request with its sent and received
 * byte counts and URI.
 */
package com.selrovel.protocol.android;

public interface NetworkListener {

    /**
     * 无效网络
     */
    void onNetworkUnavailable();

    /**
     * 尝试链接失败
     */
    void onConnectFailed(Exception cause);

    /**
     * TCP链接成功
     */
    void onConnected();

    /**
     * TCP断开连接
     */
    void onDisconnected(Exception cause);

    /**
     * HTTP请求
     */
    void onRequest(long sendByte, long receiveByte, String uri);

    /**
     * Implements every callback as an empty body, so a subclass overrides only the events it
     * needs; nested in an interface, it is implicitly static.
     */
    public class NetworkListenerAdapter implements NetworkListener {
        @Override
        public void onNetworkUnavailable() {
        }

        @Override
        public void onConnectFailed(Exception cause) {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(Exception cause) {
        }

        /**
         * Byte counts and the URI are discarded here.
         */
        @Override
        public void onRequest(long sendByte, long receiveByte, String uri) {
        }
    }
}
