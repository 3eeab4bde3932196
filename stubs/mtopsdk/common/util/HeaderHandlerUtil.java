package mtopsdk.common.util;

import java.util.List;
import java.util.Map;

/** Reads HTTP headers by name, ignoring case. */
public final class HeaderHandlerUtil {

    private HeaderHandlerUtil() {
    }

    public static String getSingleHeaderFieldByKey(Map<String, List<String>> headers, String key) {
        if (headers == null || key == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (key.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
