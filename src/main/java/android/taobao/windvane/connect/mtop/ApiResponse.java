/*
 * Parses a gateway answer, taking the code as the part of ret's first entry before "::". For
 * example, "SUCCESS::ok" gives errorCode "SUCCESS" and success true.
 */
package android.taobao.windvane.connect.mtop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A gateway answer: {"ret": ["SUCCESS::..."], "data": {...}}. */
public class ApiResponse {

    public boolean success;
    public String errorCode;
    public JSONObject data;

    public ApiResponse parseResult(String content) {
        success = false;
        data = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONArray ret = json.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            // An entry without "::" is taken whole; a missing or empty ret gives "".
            errorCode = first.contains("::") ? first.substring(0, first.indexOf("::")) : first;
            success = "SUCCESS".equals(errorCode);
            data = json.optJSONObject("data");
        } catch (JSONException | NullPointerException e) {
            errorCode = "PARSE_ERROR";
        }
        return this;
    }
}
