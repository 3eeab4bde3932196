package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer a plugin gives a page: a result code and named data. */
public class WVResult {

    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_HANDLER = "HY_NO_HANDLER";

    private final JSONObject json = new JSONObject();
    private String ret;

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, JSONObject value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a null key: nothing to add
        }
    }

    /** The data with its result code under "ret"; {@code fallback} stands where none was set. */
    public String toJsonString(String fallback) {
        try {
            JSONObject out = new JSONObject(json.toString());
            out.put("ret", ret != null ? ret : fallback);
            return out.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public String toJsonString() {
        return toJsonString(SUCCESS);
    }
}
