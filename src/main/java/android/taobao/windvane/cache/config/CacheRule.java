/*
 * Parses a JSON cache-rule payload, read through ApiResponse, into a lock flag, a log flag, an
 * external-domain regex string and a map from URL to per-URL cache data. When the response does
 * not parse as successful, the fields keep their defaults: lock 0, log 1, no domain and an empty
 * map. The setters let callers replace the domain and the map afterwards.
 */
package android.taobao.windvane.cache.config;

import android.taobao.windvane.connect.mtop.ApiResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存规则
 *
 */
public class CacheRule {
    private int lock = 0; // 0-未锁定 1-锁定
    private int log = 1; // 0-关闭 1-打开
    private String domain; //外部资源url正则
    private Map<String, RuleData> urlcache = new HashMap<String, RuleData>();

    public CacheRule(String dataString) throws JSONException {
        ApiResponse response = new ApiResponse();
        if (response.parseResult(dataString).success) {
            JSONObject jsObj = response.data;
            // getInt and getString throw JSONException when "lock", "log" or "alidomain" is
            // missing, so a successful response without any one of them aborts construction;
            // "urlcache" by contrast is optional.
            lock = jsObj.getInt("lock");
            log = jsObj.getInt("log");
            domain = jsObj.getString("alidomain");

            if (jsObj.has("urlcache")) {
                JSONObject res = jsObj.getJSONObject("urlcache");
                Iterator<String> it = res.keys();
                while(it.hasNext()){
                    String key = it.next();
                    // The cast throws ClassCastException if a urlcache entry is not a JSON object.
                    JSONObject value = (JSONObject) res.get(key);

                    RuleData resdata = new RuleData();
                    // cp is required for each entry, while tp and v fall back to empty strings
                    // through optString.
                    resdata.cp = value.getInt("cp");
                    resdata.tp = value.optString("tp");
                    resdata.v = value.optString("v");

                    urlcache.put(key, resdata);
                }
            }
        }
    }

    /**
     * 是否锁定
     */
    public boolean isLock() {
        return lock == 1; // 0-未锁定 1-锁定
    }


    /**
     * 日志上报是否开启
     */
    public boolean isLog() {
    	return log == 1; // 0-关闭 1-打开
    }


    /**
     * 获取正则表达式
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * @return the urlcache
     */
    public Map<String, RuleData> getUrlcache() {
        return urlcache;
    }

    /**
     * @param urlcache the urlcache to set
     */
    public void setUrlcache(Map<String, RuleData> urlcache) {
        this.urlcache = urlcache;
    }

    /**
     * 规则类
     *
     */
    public static class RuleData {

        public int cp; // 0-不缓存 1-缓存
        public String tp; // 类型
        public String v; // 版本号
    }

}
