/*
 * Keeps module rules in a memory map of at most ten entries, backed by ConfigStorage, which holds
 * each module's raw content and the time it was saved. Lookups try memory first and fall back to
 * parsing stored content, which also puts the rule back into memory. Saving parses first and
 * writes content and timestamp only for a valid rule.
 */
package android.taobao.windvane.module.rule;

import android.app.Application;
import android.taobao.windvane.config.remote.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;

/**
 * 规则解析
 */
public class WapRuleParser {

    /**
     * Insertion-ordered, so the first key is the oldest added; replacing an existing module keeps
     * its place.
     */
    private LinkedHashMap<String, RuleInfo> hashMap = new LinkedHashMap<String, RuleInfo>();
    private ConfigStorage configStorage;

    private static final String SPNAME = "WapRuleStorage";
    private static final String SPTIME = "WapRuleStorage-Time";

    private static final int MAXSIZE = 10;

    public WapRuleParser(Application context) {
        configStorage = new ConfigStorage(context);
    }

    /**
     * 判断规则是否需要更新，判断存储的时间是否已经过期
     */
    public boolean isRuleNeedUpdate(String moduleName) {
        long sptime = configStorage.getLongVal(SPTIME, moduleName);
        return configStorage.isExpired(sptime);
    }

    /**
     * 设置规则，并返回规则对象RuleInfo
     */
    public RuleInfo setRule(String moduleName, String content) throws JSONException, RuleTokenException {
        RuleInfo rule = parseRule(moduleName, content);
        // Invalid content throws before anything is written, so the previous content and timestamp
        // remain.
        if (rule != null) {
            //1：存储最新的规则
            configStorage.putStringVal(SPNAME, moduleName, content);

            //2：存储最新规则的时间戳
            configStorage.putLongVal(SPTIME, moduleName, System.currentTimeMillis());
        }

        return rule;
    }

    /**
     * 根据moduleName获取规则
     */
    public RuleInfo getRule(String moduleName) {
        RuleInfo obj = this.hashMap.get(moduleName);

        if (obj == null) {
            String content = configStorage.getStringVal(SPNAME, moduleName);
            // Stored content that fails to parse or verify is logged and null is returned, so the
            // caller sees no rule.
            if (!TextUtils.isEmpty(content)) {
                try {
                    obj = parseRule(moduleName, content);
                } catch (JSONException e) {
                    TaoLog.e("WapRuleParser", "getRule error. JSONException: moduleName=" + moduleName + ";content=" + content);
                } catch (RuleTokenException e) {
                    TaoLog.e("WapRuleParser", "getRule error. RuleTokenException: moduleName=" + moduleName + ";content=" + content);
                }
            }
        }

        return obj;
    }


    /**
     * 解析规则，解析完成后加入到内存hashMap中管理
     */
    private RuleInfo parseRule(String moduleName, String content) throws JSONException, RuleTokenException {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        RuleInfo rule = new RuleInfo(moduleName, content);
        if (rule.data == null) {
            rule = null;
        } else {
            //超出容量时移除最早加入的规则
            if (this.hashMap.containsKey(moduleName)) {
                this.hashMap.put(moduleName, rule);
            } else if (this.hashMap.size() >= MAXSIZE) {
                Iterator<String> iterator = this.hashMap.keySet().iterator();

                if (iterator.hasNext()) {
                    String del = iterator.next();
                    this.hashMap.remove(del);
                }
                this.hashMap.put(moduleName, rule);
            } else {
                this.hashMap.put(moduleName, rule);
            }
        }

        return rule;
    }

    /**
     * 资源释放
     */
    public void destroy() {
        if (this.hashMap != null) {
            this.hashMap.clear();
        }
    }
}
