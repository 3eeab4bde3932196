package android.taobao.agoo.i;

/**
 * The push client's long-lived chunked HTTP connection. Its connect and readyState members
 * name the own-code types IChunkedHandler and ChunkedState, which are not written yet, so they
 * are left out here.
 */
public interface IMtopHttpChunked {

    void setBaseUrl(String baseUrl);

    void disconnect();

    void close();
}
