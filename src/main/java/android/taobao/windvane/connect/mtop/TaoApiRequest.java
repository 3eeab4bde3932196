/*
 * Builds the query URL for an API call on top of ApiRequest. Callers add plain query parameters
 * and data fields, then generalRequestUrl does the rest: it merges device identifiers and packs
 * the data fields into one JSON "data" parameter. When the target lies under the configured base
 * URL, it also adds a timestamp, the app key and a signature before handing off to the parent.
 * Data fields wait in their own map until that call, so they must be added before the URL is
 * generated.
 */
package android.taobao.windvane.connect.mtop;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.util.TaoLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaoApiRequest extends ApiRequest {

    /**
     * Fields for the JSON "data" parameter; only non-null keys and values get in, and a repeated
     * key keeps the last value.
     */
    private HashMap<String, String> dataParams = new HashMap<>();

    public void addParams(Map<String, String> args) {
        if (args != null) {
            Object[] entryArray = args.entrySet().toArray();
            for (int i = 0; i < entryArray.length; i++) {
                addParams((String) ((Map.Entry) entryArray[i]).getKey(), (String) ((Map.Entry) entryArray[i]).getValue());
            }
        }
    }

    public void addDataParam(Map<String, String> args) {
        if (args != null) {
            Object[] param = args.entrySet().toArray();
            for (int i = 0; i < param.length; i++) {
                addDataParam((String) ((Map.Entry) param[i]).getKey(), (String) ((Map.Entry) param[i]).getValue());
            }
        }
    }

    public void addDataParam(String key, String value) {
        if (key != null && value != null) {
            this.dataParams.put(key, value);
        }
    }

    @Override
    public String generalRequestUrl(String baseUrl) {
        addParams("ttid", GlobalConfig.ttid);
        addParams("imei", GlobalConfig.imei);
        addParams("imsi", GlobalConfig.imsi);
        if (this.dataParams.size() > 0) {
            super.addParams("data", new JSONObject(this.dataParams).toString());
        }
        if (baseUrl.contains(GlobalConfig.baseUrl)) {
            Date calendar = new Date();
            long t = calendar.getTime() / 1000;
            // A caller-supplied "t" is kept; otherwise the current time in milliseconds since the
            // epoch is sent.
            if (!this.params.containsKey("t")) {
                addParams("t", String.valueOf(calendar.getTime()));
            }
            addParams("appKey", GlobalConfig.appKey);
            addParams("appSecret", GlobalConfig.appSecret);
            super.addParams("sign", getSign(baseUrl));
        }
        // appSecret is added only for getSign above and is dropped before the parent builds the
        // URL.
        if (this.params.containsKey("appSecret")) {
            this.params.remove("appSecret");
        }
        // Without an explicit version, "*" is sent.
        if (!this.params.containsKey("v")) {
            this.params.put("v", "*");
        }
        if (this.params.containsKey("ecode")) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d("TaoApiRequest", "ecode:" + this.params.get("ecode"));
            }
            this.params.remove("ecode");
        }
        return super.generalRequestUrl(baseUrl);
    }
}
