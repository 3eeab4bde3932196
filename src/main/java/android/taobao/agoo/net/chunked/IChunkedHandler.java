package android.taobao.agoo.net.chunked;

/**
 * Events of a chunked HTTP connection: opened, a message chunk, a system chunk (heartbeat),
 * closed, failed.
 */
public interface IChunkedHandler {

    void onOpen();

    void onMessage(String content);

    void onSysData(char[] elements);

    void onClose();

    void onError(int httpStatusCode, Throwable error);
}
