/*
 * Plain holder of a response's status code, headers, body bytes and completion, compression and
 * redirect flags.
 */
package anetwork.channel.entity;

import java.util.List;
import java.util.Map;

public class Result {
    public int statusCode;
    public Map<String, List<String>> headers;
    public byte[] body;
    public boolean completed;
    public boolean compressed;
    public boolean redirected;
}
