package android.taobao.agoo.net.chunked;

/**
 * State of a chunked (long-lived) HTTP connection.
 */
public enum ChunkedState {
    CONNECTING,
    OPEN,
    DISCONNECTING,
    DISCONNECTED
}
