/*
 * Contract for sending a TransportRequest asynchronously; the caller gets a Future holding the
 * TransportResponse.
 */
package com.ali.user.mobile.net.transport;

import java.util.concurrent.Future;

public interface Transport {
    /**
     * 异步发送请求
     */
    Future<TransportResponse> execute(TransportRequest request);

}
