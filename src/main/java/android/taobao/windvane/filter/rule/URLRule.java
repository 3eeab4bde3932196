/*
 * Parses a rule-configuration response into a lock flag and a list of RuleData entries that
 * UrlRuleParser indexes for URL matching. The constructor runs the text through ApiResponse and
 * reads rules only when it reports success; otherwise the object keeps lock 0 and an empty list.
 * Each rule carries a target code, a pattern, a rule type and two parameter maps built from
 * comma-separated strings.
 */
package android.taobao.windvane.filter.rule;

import android.taobao.windvane.connect.mtop.ApiResponse;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class URLRule {
    private boolean expired = false;
    private int lock = 0;
    private List<RuleData> ruleList = new ArrayList();

    public URLRule(String content) throws JSONException {
        ApiResponse response = new ApiResponse();
        if (response.parseResult(content).success) {
            JSONObject data = response.data;
            // lock is required: a successful response without it throws JSONException, which
            // getStoredRule in UrlRuleParser catches, leaving no rule at all.
            this.lock = data.getInt("lock");
            if (data.has("rules")) {
                JSONArray rules = data.getJSONArray("rules");
                for (int i = 0; i < rules.length(); i++) {
                    JSONObject rule = (JSONObject) rules.get(i);
                    RuleData ruledata = new RuleData();
                    ruledata.setTarget(rule.getInt("target"));
                    ruledata.setPattern(rule.getString("pattern"));
                    // rutype defaults to 0 when absent; a missing indexp or namep becomes an empty
                    // string, which yields no entries.
                    ruledata.setRutype(rule.optInt("rutype"));
                    // indexp maps an output name to a regex group number, so "id:1, sku:2" gives
                    // id→1 and sku→2; pieces without exactly one colon or with a non-digit number
                    // are skipped.
                    String[] indexps = rule.optString("indexp").split(",");
                    for (String sp : indexps) {
                        String[] s = sp.split(":");
                        if (s.length == 2 && TextUtils.isDigitsOnly(s[1].trim())) {
                            ruledata.addIndexp(s[0].trim(), Integer.parseInt(s[1].trim()));
                        }
                    }
                    // namep is written as output:urlParam but stored reversed, so "itemId:id"
                    // becomes id→itemId, letting the parser read URL parameter id and report it as
                    // itemId.
                    for (String sp2 : rule.optString("namep").split(",")) {
                        String[] s2 = sp2.split(":");
                        if (s2.length == 2) {
                            ruledata.addNamep(s2[1].trim(), s2[0].trim());
                        }
                    }
                    this.ruleList.add(ruledata);
                }
            }
        }
    }

    public boolean isExpired() {
        return this.expired;
    }

    public void setExpired(boolean expired2) {
        this.expired = expired2;
    }

    public boolean isLock() {
        // Only a lock value of exactly 1 locks the rule set.
        return this.lock == 1;
    }

    public List<RuleData> getRuleList() {
        return this.ruleList;
    }

    public class RuleData {
        private Map<String, Integer> indexp = new HashMap();
        private Map<String, String> namep = new HashMap();
        private String pattern;
        private int rutype;
        private int target;

        public int getTarget() {
            return this.target;
        }

        public void setTarget(int target2) {
            this.target = target2;
        }

        public String getPattern() {
            return this.pattern;
        }

        public void setPattern(String pattern2) {
            this.pattern = pattern2;
        }

        public int getRutype() {
            return this.rutype;
        }

        public void setRutype(int rutype2) {
            this.rutype = rutype2;
        }

        public Map<String, Integer> getIndexp() {
            return this.indexp;
        }

        public void addIndexp(String key, int val) {
            this.indexp.put(key, Integer.valueOf(val));
        }

        public Map<String, String> getNamep() {
            return this.namep;
        }

        public void addNamep(String key, String val) {
            this.namep.put(key, val);
        }
    }
}
