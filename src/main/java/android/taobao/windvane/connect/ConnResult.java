package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

/** One answer: its status, headers (lower-case names) and body. */
public class ConnResult {
    private final int httpCode;
    private final Map<String, String> resHeaders;
    private final byte[] byteData;

    public ConnResult(int httpCode, Map<String, String> headers, byte[] data) {
        this.httpCode = httpCode;
        this.resHeaders = headers == null ? new HashMap<String, String>() : headers;
        this.byteData = data;
    }

    public boolean isSuccess() {
        return httpCode >= 200 && httpCode < 300 && byteData != null;
    }

    public int getHttpCode() {
        return httpCode;
    }

    /** Never null: an empty map when no headers were returned. */
    public Map<String, String> getResHeaders() {
        return resHeaders;
    }

    public byte[] getByteData() {
        return byteData;
    }
}
