package android.taobao.agoo.net.chunked;

/**
 * A chunked HTTP connection that reports its chunks to a handler.
 */
public interface IHttpChunked {

    void connect(String url, IChunkedHandler eventHandler);

    void disconnect();

    ChunkedState readyState();

    void close();
}
