package android.taobao.agoo.i;

import android.content.Context;
import android.taobao.agoo.net.chunked.ChunkedState;
import android.taobao.agoo.net.chunked.IChunkedHandler;

/**
 * The push client's long-lived chunked HTTP connection: connect with a request object, then its
 * chunks reach the handler.
 */
public interface IMtopHttpChunked {

    void setBaseUrl(String baseUrl);

    void connect(Context context, Object request, IChunkedHandler handler);

    ChunkedState readyState();

    void disconnect();

    void close();
}
