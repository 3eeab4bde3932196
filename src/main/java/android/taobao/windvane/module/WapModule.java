package android.taobao.windvane.module;

import android.app.Application;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.cache.FileInfo;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.ResDownloader;
import android.taobao.windvane.module.rule.ModuleRule;
import android.taobao.windvane.module.rule.RuleInfo;
import android.taobao.windvane.module.rule.RuleInfoListener;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WapModule implements RuleInfoListener {

    private static String TAG = "WapModule";

    public static final String MODULE_PROTOCOL = "waplugin://";

    private Application context;
    private ModuleRule moduleRule;

    private ModuleInfo moduleInfo;

    private WapModuleListener listener;

    private static final String MODULE_PARAM_TTID = "${ttid}";
    /**
     * Matches a "${...}" placeholder with no whitespace inside, non-greedily, so "${a}x${b}" gives
     * two matches rather than one.
     */
    private static Pattern param_pat = Pattern.compile("\\$\\{\\S*?\\}");

    public WapModule(Application context) {
        this.context = context;
        this.moduleRule = new ModuleRule(context);
    }

    /**
     * 创建原生链接
     */
    public String buildMUrl(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return null;
        }
        String moduleName = moduleInfo.getModuleName();
        Map<String, String> params = moduleInfo.getParams();

        return toMUrl(moduleName, params);
    }

    private String toMUrl(String moduleName, Map<String, String> params) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        String paramsStr = WVURLUtil.toParamsStr(params);
        if (TextUtils.isEmpty(paramsStr)) {
            return MODULE_PROTOCOL + moduleName;
        } else {
            return MODULE_PROTOCOL + moduleName + "?" + paramsStr;
        }
    }

    /**
     * 根据MtopUrl获取真实url
     */
    public void getRealUrl(String mUrl, WapModuleListener listener) {

        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "getRealUrl, mUrl=" + mUrl);
        }

        ModuleInfo moduleInfo = getModuleInfo(mUrl);
        if (moduleInfo == null && isCommonUrl(mUrl)) {
            if (TaoLog.getLogStatus()) {
                TaoLog.i(TAG, "getRealUrl: is common url, mUrl=" + mUrl);
            }
            listener.callback(null, mUrl, null, 1, null);
            return;
        }

        getRealUrl(moduleInfo, listener);
    }

    public void getRealUrl(ModuleInfo moduleInfo, WapModuleListener listener) {
        // The lock stops another request from replacing the shared listener and ModuleInfo while a
        // cached rule is applied; on a cache miss it only covers starting the lookup.
        synchronized (this) {
            this.listener = listener;
            this.moduleInfo = moduleInfo;
            toRealUrl();
        }
    }

    private void toRealUrl() {
        if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.getModuleName())) {
            callListener(1, "组件格式错误", "", null);
            return;
        }
        String moduleName = moduleInfo.getModuleName();

        // 检查缓存
        RuleInfo rule = moduleRule.getRuleInfo(context, moduleName);
        // A cached but expired rule is still returned and used here while ModuleRule refreshes it
        // in the background; null means neither memory nor storage had a rule.
        if (rule == null) {
            if (TaoLog.getLogStatus()) {
                TaoLog.i(TAG, "toRealUrl: rule is null, moduleName=" + moduleName);
            }
            // The request's ModuleInfo and listener are captured now because a later getRealUrl
            // call may overwrite the shared fields before the rule arrives; the callback restores
            // them under the lock so parseFromRule and callListener work on this request.
            final ModuleInfo reqModuleInfo = moduleInfo;
            final WapModuleListener reqListener = listener;
            moduleRule.getRuleInfoAync(context, moduleName, new RuleInfoListener() {
                @Override
                public void onRuleGetResult(int errorCode, String errDisc, String module, RuleInfo rule) {
                    synchronized (WapModule.this) {
                        WapModule.this.moduleInfo = reqModuleInfo;
                        WapModule.this.listener = reqListener;
                        WapModule.this.onRuleGetResult(errorCode, errDisc, module, rule);
                    }
                }
            });
        } else {
            // A cached rule is answered at once and, unlike the asynchronous path, starts no
            // resource downloads.
            RequestInfo req = parseFromRule(rule);
            callListener(0, "SUCCESS", rule.module, req);
        }
    }

    private ModuleInfo getModuleInfo(String mUrl) {
        ModuleInfo moduleInfo = null;
        if (mUrl != null && mUrl.startsWith(MODULE_PROTOCOL)) {
            moduleInfo = new ModuleInfo();
            moduleInfo.setmUrl(mUrl);
            int indexSep = mUrl.indexOf("?");
            if (indexSep != -1 && (indexSep + 1) < mUrl.length()) {
                moduleInfo.setModuleName(mUrl.substring(MODULE_PROTOCOL.length(), indexSep));
                String qStr = mUrl.substring((indexSep + 1));
                if (qStr != null) {
                    // Pieces without '=' are skipped and only the first two parts of a piece are
                    // used, so "id=5&x&a=b=c" gives id=5 and a=b.
                    String[] paramsTmp = qStr.split("&");
                    for (String param : paramsTmp) {
                        String[] kv = param.split("=");
                        if (kv.length >= 2) {
                            moduleInfo.addParam(kv[0], kv[1]);
                        }
                    }
                }
            } else {
                moduleInfo.setModuleName(mUrl.substring(MODULE_PROTOCOL.length()));
            }
        }
        return moduleInfo;
    }

    @Override
    public void onRuleGetResult(int errorCode, String errDisc, String module, RuleInfo rule) {
        // A null rule yields a null request, which callListener reports as a failure; downloads
        // start only after the listener has been called.
        RequestInfo req = parseFromRule(rule);
        callListener(errorCode, errDisc, module, req);

        checkAndDownRes(rule);
    }


    private RequestInfo parseFromRule(RuleInfo rule) {
        RequestInfo req = null;
        String url = null;
        // Returns null when the rule has no data or an empty template t; otherwise each link
        // parameter fills every "${key}" in the template or, with no such placeholder, is added as
        // a query parameter through WVURLUtil.
        if (rule != null && rule.data != null) {
            url = rule.data.t;
            if (TextUtils.isEmpty(url)) {
                return req;
            }
            req = new RequestInfo();
            // this.moduleInfo must already belong to the current request; both callers set it
            // under the instance lock.
            Map<String, String> params = this.moduleInfo.getParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String val = entry.getValue();

                String replaceString = "${" + key + "}";
                if (url.contains(replaceString)) {
                    //替换url中的占位
                    url = url.replace(replaceString, val);
                } else {
                    url = WVURLUtil.addParam(url, key, val);
                }
            }
            //ttid
            if (url.contains(MODULE_PARAM_TTID)) {
                // Ttid is filled after the link parameters, so a link parameter named ttid wins
                // over GlobalConfig.ttid.
                url = url.replace(MODULE_PARAM_TTID, GlobalConfig.ttid);
            }
            //如果url上有占位符，说明依赖对应的key，该key又没被赋值，因此需要将无效的占位符去除掉
            if (url.contains("${")) {

                Matcher matcher = param_pat.matcher(url);
                while (matcher.find()) {
                    String val = matcher.group();
                    url = url.replace(val, "");
                }

            }
            String requestType = rule.data.rt;
            if (requestType != null && "post".equals(requestType.toLowerCase())) {
                int index = url.indexOf("?");
                if (index != -1 && url.length() > (index + 1)) {
                    String data = url.substring(index + 1);
                    url = url.substring(0, index);
                    req.setPostData(data.getBytes());
                }
            }
            req.setUrl(url);
        }
        return req;
    }

    private boolean isCommonUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private void callListener(int errorCode, String errDisc, String moduleName, RequestInfo req) {
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "callback, errorCode=" + errorCode + ";errDisc=" + errDisc + ";moduleName=" + moduleName);
        }
        if (listener != null) {
            // Success reports status 1 with the filled URL and any POST body; every other case
            // reports status 0 with the original module link, or null when no ModuleInfo was set.
            if (errorCode == 0 && req != null) {
                String url = req.getUrl();

                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "callback success, moduleName=" + moduleName + ";url=" + url);
                }
                listener.callback(moduleName, url, req.getPostData(), 1, errDisc);
            } else {
                String mUrl = null;
                if (moduleInfo != null) {
                    mUrl = moduleInfo.getmUrl();
                }
                listener.callback(moduleName, mUrl, null, 0, errDisc);
            }
        }
    }

    private void checkAndDownRes(RuleInfo rule) {
        if (rule == null || rule.data == null) {
            return;
        }
        HashMap<String, RuleInfo.ResData> res = rule.data.res;
        if (res == null) {
            return;
        }
        // Keys of res are resource URLs; only entries whose cp is 1 are checked.
        for (Map.Entry<String, RuleInfo.ResData> entry : res.entrySet()) {
            String url = entry.getKey();
            RuleInfo.ResData data = entry.getValue();
            if (data == null) {
                continue;
            }
            int cachePolicy = data.cp;
            if (1 == cachePolicy) {
                FileInfo fileInfo = CacheManager.getInstance().getFileInfoFromMemory(context, url);
                // A download starts when the memory cache has no valid entry for the URL or its
                // version differs from the rule's v; each download runs on its own new thread and
                // is not awaited.
                if (fileInfo == null || !fileInfo.isValid() || !TextUtils.equals(fileInfo.getVersion(), data.v)) {

                    ResDownloader work = new ResDownloader(context, url, data.v, CacheManager.getInstance());
                    new Thread(work).start();
                }
            }
        }
    }

    /**
     * Carries the filled URL and optional POST body from parseFromRule to callListener.
     */
    private class RequestInfo {

        private String url;
        private byte[] postData;

        /**
         * @return the url
         */
        private String getUrl() {
            return url;
        }

        /**
         * @param url the url to set
         */
        private void setUrl(String url) {
            this.url = url;
        }

        /**
         * @return the postData
         */
        private byte[] getPostData() {
            return postData;
        }

        /**
         * @param postData the postData to set
         */
        private void setPostData(byte[] postData) {
            this.postData = postData;
        }
    }

}
