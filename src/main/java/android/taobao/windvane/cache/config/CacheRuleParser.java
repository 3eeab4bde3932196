/*
 * Holds the current cache rule, loading it lazily from ConfigStorage and replacing and persisting
 * it when new content arrives through setConfigData. The rule and the compiled domain pattern are
 * memoized in fields; setConfigData clears the pattern so isExternalUrl recompiles it from the new
 * rule's domain. isNeedUpdate compares the saved time with ConfigStorage's expiry window, so it
 * reports true until the first successful setConfigData and again once that save ages out.
 */
package android.taobao.windvane.cache.config;

import android.app.Application;
import android.taobao.windvane.config.remote.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

/**
 * 缓存规则处理类
 * 
 *
 **/
public class CacheRuleParser {
    private final static String SPNAME = "CacheRuleStorage";

    /**
     * Key of configuration content in the sharedpreferences file.
     */
    private final static String SP_CONTENT_KEY = "ConfigData";

    /**
     * Key of configuration's time insert in the sharedpreferences file.
     */
    private final static String SP_TIME_KEY = "ConfigTime";

    private CacheRule cacheRule = null;
    private ConfigStorage configStorage;
    // 外部资源url匹配
    private Pattern domainPat = null;

    /**
     * 构造函数
     * 
     * @param context app上下文
     */
    public CacheRuleParser(Application context) {
        configStorage = new ConfigStorage(context);
        domainPat = null;
    }

    /**
     * 缓存策略
     * 
     * @return CacheRule
     */
    public CacheRule getCacheRule() {
        // The rule is loaded once; if storage is empty or fails to parse, cacheRule stays null and
        // every later call rereads storage.
        if (cacheRule == null) {
            String content = configStorage.getStringVal(SPNAME, SP_CONTENT_KEY);
            try {
                if (!TextUtils.isEmpty(content)) {
                    cacheRule = new CacheRule(content);
                }
            } catch (JSONException e) {
                TaoLog.e("CacheRuleParser", "getCacheRule error. content=" + content + ". JSONException:" + e.getMessage());
            }
        }
        return cacheRule;
    }

    /**
     * get rule data of one url
     * 
     * @return RuleData
     */
    public CacheRule.RuleData getRuleData(String url) {
        CacheRule.RuleData data = null;
        CacheRule cacheRule = getCacheRule();
        if (cacheRule != null) {
            Map<String, CacheRule.RuleData> urlcache = cacheRule.getUrlcache();
            // 存在规则,而且缓存配置为1,离线缓存
            data = urlcache.get(url);
            // Only rules with cp equal to 1 are returned, so a rule present with cp 0 gives null,
            // the same as an absent URL.
            if (data != null && 1 == data.cp) {
                return data;               
            }
        }
        return null;
    }

    public boolean isNeedUpdate() {
        long time = configStorage.getLongVal(SPNAME, SP_TIME_KEY);
        // With no saved time getLongVal returns 0, so the interval is huge and the config counts
        // as expired.
        return configStorage.isExpired(time);
    }

    public void setConfigData(String content) {
        CacheRule cacheRule = null;
        try {
            // When the response is not successful the constructor returns a rule with default
            // fields, which is then stored like any other; only a JSONException leaves the old
            // rule and stored content untouched.
            cacheRule = new CacheRule(content);
        } catch (JSONException e) {
            TaoLog.e("CacheRuleParser", "setConfigData error. content=" + content + ". JSONException:" + e.getMessage());
        }
        if (cacheRule != null) {
            this.cacheRule = cacheRule;
            // Cleared so the next isExternalUrl compiles the new rule's domain instead of reusing
            // the old pattern.
            domainPat = null;
            configStorage.putStringVal(SPNAME, SP_CONTENT_KEY, content);
            configStorage.putLongVal(SPNAME, SP_TIME_KEY, System.currentTimeMillis());
        }
    }

 
    /**
     * 是否是外部资源url(不匹配规则中的域名正则)
     * @param url 资源url
     * @return 是否是外部资源url
     */
    public boolean isExternalUrl(String url) {
        if(domainPat == null){
            CacheRule cacheRule = getCacheRule();
            if (cacheRule != null) {
                String pat = cacheRule.getDomain();
                try {
                    // A syntax error leaves domainPat null, so compilation is retried on each call
                    // and the URL is treated as not external.
                    domainPat = Pattern.compile(pat);
                } catch (PatternSyntaxException e) {
                    TaoLog.e("CacheRuleParser PatternSyntaxException", "pattern:" + pat);
                }
            }
        }
        if (domainPat != null) {           
            Matcher matcher = domainPat.matcher(url);
            // matches() requires the whole URL to fit the regex; a URL matching the domain pattern
            // is internal and anything else is external.
            return !matcher.matches();
        } else {
            return false;
        }
    }

    /**
     * 判断日志开关
     * @return 是否打开
     */
	public boolean isLogOpen() {
		CacheRule cacheRule = getCacheRule();
        if (cacheRule != null) {
            return cacheRule.isLog();
        }
        // With no rule loaded logging counts as on, the same as CacheRule's default log value of
        // 1.
        return true;
	}

}
