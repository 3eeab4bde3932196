package mtopsdk.mtop.common;

import java.util.List;
import java.util.Map;

/** Carries the HTTP status and headers of an answer, before its body is read. */
public class MtopHeaderEvent {

    private final int httpCode;
    private final Map<String, List<String>> header;

    public MtopHeaderEvent(int httpCode, Map<String, List<String>> header) {
        this.httpCode = httpCode;
        this.header = header;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }
}
