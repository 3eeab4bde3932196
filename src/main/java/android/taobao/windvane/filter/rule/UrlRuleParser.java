/*
 * Turns a URL into a URLInfo holding a target code and extracted parameters. It uses rule text
 * kept in ConfigStorage together with its save time. setRule saves new text; initUrlRules reloads
 * it into a URLRule and splits the rules into two indexes. parseFromRule consults those indexes
 * after first checking for a code carried in the URL itself, and TBUrlFilter uses isExpired on the
 * saved time to decide when to refresh. Rules saved by setRule affect matching only after
 * initUrlRules runs.
 */
package android.taobao.windvane.filter.rule;

import android.app.Application;
import android.taobao.windvane.config.remote.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

public class UrlRuleParser {
    private static final int RTYPE_PRE_NAME = 2;
    private static final int RTYPE_REG_INDEX = 0;
    private static final int RTYPE_REG_NAME = 1;
    private static final String SPNAME = "UrlRuleStorage";
    private static final String SP_CONTENT_KEY = "ConfigData";
    private static final String SP_TIME_KEY = "ConfigTime";
    private static final String URL_FILTER_TAG = "_wv_url_hyid";
    private ConfigStorage configStorage;
    private URLRule urlRule = null;
    /**
     * Compiled patterns looked up by regex text; a miss compiles the pattern afresh.
     */
    private Map<String, Pattern> rulePat = new HashMap();
    /**
     * Rules of type 2 keyed by their pattern string, which is compared exactly with the URL path.
     */
    private Map<String, URLRule.RuleData> urlRules = new HashMap();
    /**
     * All other rules, tried as regular expressions against the whole URL; as a HashSet it tries
     * them in no fixed order, so when two match either may win.
     */
    private Set<URLRule.RuleData> urlRules2 = new HashSet();

    public UrlRuleParser(Application app) {
        this.configStorage = new ConfigStorage(app);
    }

    public URLInfo parseFromRule(String url) {
        // A code embedded in the URL through _wv_url_hyid takes priority over every stored rule.
        URLInfo result = parseFromTag(url);
        if (result != null && result.getCode() > 0) {
            return result;
        }
        URLInfo result2 = new URLInfo();
        result2.setUrl(url);
        String path = WVURLUtil.getPath(url);
        URLRule.RuleData rdata = this.urlRules.get(path);
        if (rdata == null) {
            Map<String, String> params = new HashMap<>();
            Iterator<URLRule.RuleData> iterator = this.urlRules2.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                URLRule.RuleData rdata2 = iterator.next();
                String pattern = rdata2.getPattern();
                Pattern pat = this.rulePat.get(pattern);
                if (pat == null) {
                    try {
                        pat = Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        TaoLog.e("UrlRuleParser PatternSyntaxException", "pattern:" + pattern);
                    }
                }
                // A pattern that fails to compile ends the search and returns the URL without a
                // code or parameters.
                if (pat == null) {
                    return result2;
                }
                Matcher matcher = pat.matcher(url);
                // matches() needs the whole URL to match, not a substring; the first match sets
                // the code and stops the loop.
                if (matcher.matches()) {
                    result2.setCode(rdata2.getTarget());
                    int rutype = rdata2.getRutype();
                    if (rutype == RTYPE_REG_INDEX) {
                        int len = matcher.groupCount();
                        for (Map.Entry<String, Integer> indexp : rdata2.getIndexp().entrySet()) {
                            int index = indexp.getValue().intValue();
                            if (len >= index) {
                                params.put(indexp.getKey(), matcher.group(index));
                            }
                        }
                    } else if (rutype == RTYPE_REG_NAME) {
                        // Each namep key is a URL query parameter; its non-empty value is stored
                        // under the mapped output name.
                        for (Map.Entry<String, String> namep : rdata2.getNamep().entrySet()) {
                            String val = WVURLUtil.getParamVal(url, namep.getKey());
                            if (!TextUtils.isEmpty(val)) {
                                params.put(namep.getValue(), val);
                            }
                        }
                    }
                    break;
                }
            }
            result2.setParams(params);
        } else {
            result2.setCode(rdata.getTarget());
            Map<String, String> params2 = new HashMap<>();
            // Type-2 rules extract only named query parameters, with no regex groups.
            for (Map.Entry<String, String> namep2 : rdata.getNamep().entrySet()) {
                String val2 = WVURLUtil.getParamVal(url, namep2.getKey());
                if (!TextUtils.isEmpty(val2)) {
                    params2.put(namep2.getValue(), val2);
                }
            }
            result2.setParams(params2);
        }
        return result2;
    }

    public URLInfo parseFromTag(String url) {
        // Tag format is code;out:urlParam,...; for _wv_url_hyid=5;itemId:id with id=42 this gives
        // code 5 and itemId=42, while a missing semicolon or a non-numeric code returns null.
        String codeStr = WVURLUtil.getParamVal(url, "_wv_url_hyid");
        if (TextUtils.isEmpty(codeStr)) {
            return null;
        }
        URLInfo result = new URLInfo();
        result.setUrl(url);
        if (!codeStr.contains(";")) {
            return null;
        }
        int splitIndex = codeStr.indexOf(";");
        try {
            result.setCode(Integer.parseInt(TextUtils.substring(codeStr, 0, splitIndex).trim()));
        } catch (NumberFormatException e) {
            TaoLog.e("UrlRuleParser", "parseFromTag error. NumberFormatException:" + e.getMessage());
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String nameps : TextUtils.substring(codeStr, splitIndex + 1, codeStr.length()).split(",")) {
            String[] s2 = nameps.split(":");
            if (s2.length == 2) {
                String val = WVURLUtil.getParamVal(url, s2[1].trim());
                if (!TextUtils.isEmpty(val)) {
                    params.put(s2[0].trim(), val);
                }
            }
        }
        result.setParams(params);
        return result;
    }

    public void initUrlRules() {
        this.urlRule = getStoredRule();
        // Both indexes are cleared first, so a missing, unparsable or locked rule set leaves
        // nothing to match.
        this.urlRules.clear();
        this.urlRules2.clear();
        if (this.urlRule != null && !this.urlRule.isLock()) {
            for (URLRule.RuleData rd : this.urlRule.getRuleList()) {
                if (rd.getRutype() == RTYPE_PRE_NAME) {
                    this.urlRules.put(rd.getPattern(), rd);
                } else {
                    this.urlRules2.add(rd);
                }
            }
        }
    }

    public URLRule getUrlRule() {
        // Loads lazily from storage if initUrlRules has not set a rule yet; stays null when
        // nothing is stored or parsing failed.
        if (this.urlRule == null) {
            this.urlRule = getStoredRule();
        }
        return this.urlRule;
    }

    public void setRule(String str) {
        // The save time written next to the content is what isExpired later checks.
        this.configStorage.putStringVal("UrlRuleStorage", "ConfigData", str);
        this.configStorage.putLongVal("UrlRuleStorage", "ConfigTime", System.currentTimeMillis());
    }

    public boolean isExpired() {
        return this.configStorage.isExpired(this.configStorage.getLongVal("UrlRuleStorage", "ConfigTime"));
    }

    private URLRule getStoredRule() {
        URLRule ruledata = null;
        try {
            String data = this.configStorage.getStringVal("UrlRuleStorage", "ConfigData");
            if (!TextUtils.isEmpty(data)) {
                // Empty content or a JSONException yields null rather than an exception.
                ruledata = new URLRule(data);
            }
        } catch (JSONException e) {
            TaoLog.e("UrlRuleParser", "getStoredRule error. JSONException:" + e.getMessage());
        }
        return ruledata;
    }
}
