package anet.channel;

import java.util.List;
import java.util.Map;

/**
 * What a session reports of one request: its status and headers, its data (fin on the last
 * piece) or its failure.
 */
public interface RequestCb {

    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceive(byte[] data, long len, boolean fin);

    void onException(int errorId, String detail);
}
