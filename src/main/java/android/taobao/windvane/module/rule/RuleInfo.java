/*
 * Builds a rule from a downloaded or stored response: when ApiResponse reports success, the
 * template, request type, pk, resource table and token are copied into public fields and the token
 * is verified. A response that is not a success leaves data null, which WapRuleParser treats as no
 * rule.
 */
package android.taobao.windvane.module.rule;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.mtop.ApiResponse;
import android.taobao.windvane.util.EncryptUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:rule data
 */
public class RuleInfo {

    public String module;
    public RuleData data;

    public RuleInfo(String module, String content) throws JSONException, RuleTokenException {
        this.module = module;
        ApiResponse response = new ApiResponse();
        if (response.parseResult(content).success) {
            JSONObject jsObj = response.data;
            data = new RuleData();
            // Each res entry must be a JSON object with an integer cp, otherwise JSONException or
            // ClassCastException is thrown; tp and v default to empty strings.
            if (jsObj.has("res")) {
                JSONObject res = jsObj.getJSONObject("res");
                data.res = new HashMap<String, ResData>();

                Iterator<String> it = res.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    JSONObject v = (JSONObject) res.get(k);
                    ResData resdata = new ResData();
                    resdata.cp = v.getInt("cp");
                    resdata.tp = v.optString("tp");
                    resdata.v = v.optString("v");
                    data.res.put(k, resdata);
                }
            }

            if (jsObj.has("t")) {
                data.t = jsObj.getString("t");
            }
            if (jsObj.has("rt")) {
                data.rt = jsObj.getString("rt");
            }
            if (jsObj.has("pk")) {
                data.pk = jsObj.getString("pk");
            }
            if (jsObj.has("tk")) {
                data.tk = jsObj.getString("tk");

                // 校验规则token：md5(t + pk + ttid + 盐)
                String tokenStr = data.t + data.pk + GlobalConfig.ttid + "<rule-token-salt>";
                String tokenCal = EncryptUtil.md5(tokenStr);
                if (!data.tk.equals(tokenCal)) {
                    throw new RuleTokenException("the rule token is error");
                }
            } else {
                throw new RuleTokenException("the rule token is error");
            }
        }
    }

    /**
     * t is the URL template WapModule fills, rt the request type, res the resources keyed by URL,
     * and tk the token checked above.
     */
    public static class RuleData {
        public String t;
        public String rt;
        public String pk;
        public HashMap<String, ResData> res;
        public String tk;
    }

    public static class ResData {
        public int cp;
        public String tp;
        public String v;
    }

}
