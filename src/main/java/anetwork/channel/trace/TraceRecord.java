/*
 * Serializable holder for one request and response pair that TraceUtils checks, logs and forwards;
 * the fields are public and filled by callers.
 */
package anetwork.channel.trace;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TraceRecord implements Serializable {

    private static final long serialVersionUID = -1154392029504559525L;

    public String url;
    public Map<String, List<String>> requestHeaders;
    public byte[] requestBody;

    public int statusCode;
    public Map<String, List<String>> responseHeaders;
    public byte[] responseBody;

    /**
     * Starts true, so needTrace accepts a record unless a caller clears it.
     */
    public boolean isMatchHost = true;

    @Override
    public String toString() {
        String req = null, resp = null;
        // Bodies are shown as UTF-8 text; a null body or a failed decode prints as null instead of
        // throwing.
        if (requestBody != null)
            try {
                req = new String(requestBody, "utf-8");
            } catch (Throwable e) {
            }
        if (responseBody != null)
            try {
                resp = new String(responseBody, "utf-8");
            } catch (Throwable e) {
            }
        StringBuilder builder = new StringBuilder("TraceRecord [");
        builder.append(" url=").append(url);
        builder.append(", requestHeaders=").append(requestHeaders);
        builder.append(", requestBody=").append(req);
        builder.append(", statusCode=").append(statusCode);
        builder.append(", responseHeaders=").append(responseHeaders);
        builder.append(", responseBody=").append(resp);
        builder.append("]");
        return builder.toString();
    }

}
