/*
 * Provides one shared Transport that passes every request to a single HttpExecutor and returns its
 * Future.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.net.transport.TransportRequest;
import com.ali.user.mobile.net.transport.TransportResponse;

import java.util.concurrent.Future;

public class HttpTransport2 implements Transport {

    private static volatile HttpTransport2 instance;

    private static Object lock = new Object();
    private HttpExecutor delegate;

    public static HttpTransport2 getInstance() {
        // The volatile field lets most calls skip the lock, and the second check inside it keeps
        // two threads from each creating an instance.
        if (instance == null) {

            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpTransport2();
                }
            }
        }

        return instance;
    }

    private HttpTransport2() {
        delegate = new HttpExecutor();
    }

    @Override
    public Future<TransportResponse> execute(TransportRequest request){
        return delegate.execute(request);
    }

}
