/*
 * Decides whether a URL should be intercepted, using rules held by UrlRuleParser, and reports
 * matches to the listener on the main thread. doFilter checks the stored rules. When they have
 * expired, it starts a single background download through ConfigDownloader and still matches
 * against the rules it already has. When the rule set is locked, it intercepts nothing. The
 * downloaded body comes back through callback, which stores it and rebuilds the parser's indexes,
 * and matches pass from doFilter to handleMessage through a Handler bound to the main looper.
 */
package android.taobao.windvane.filter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.remote.ConfigDownloader;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.connect.mtop.TaoApiRequest;
import android.taobao.windvane.filter.rule.URLInfo;
import android.taobao.windvane.filter.rule.URLRule;
import android.taobao.windvane.filter.rule.UrlRuleParser;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class TBUrlFilter extends BaseUrlFilter implements WebListener, Handler.Callback {
    private static final String TAG = "TBUrlFilter";
    private static final int WHAT_INTERCEPT_SUCCESS = 1;
    private static String configUrl;
    /**
     * Set while a download is in flight and cleared by callback, so expired rules start at most
     * one download at a time.
     */
    private volatile boolean isDownRunning = false;
    private Handler mHandler;
    private UrlRuleParser parser;

    static {
        // The rule-config URL is built once per class load from GlobalConfig; because it targets
        // GlobalConfig.baseUrl itself, TaoApiRequest also adds the timestamp, app key and
        // signature.
        TaoApiRequest taoRequest = new TaoApiRequest();
        taoRequest.addParams("ttid", GlobalConfig.ttid);
        taoRequest.addParams("api", "com.taobao.windvane.urlRule");
        taoRequest.addParams("v", "1.0");
        configUrl = taoRequest.generalRequestUrl(GlobalConfig.baseUrl);
    }

    public TBUrlFilter(Context context, UrlFilterListener listener) {
        super(context, listener);
        // Intercept results are posted here so the listener runs on the main thread whatever
        // thread calls doFilter.
        this.mHandler = new Handler(Looper.getMainLooper(), this);
        this.parser = new UrlRuleParser((Application) context.getApplicationContext());
        this.parser.initUrlRules();
    }

    public boolean doFilter(String url) {
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "doFilter: url=" + url);
        }
        if (!(url == null || this.listener == null)) {
            URLInfo result = null;
            // Expired rules are still used for this URL while fresh ones download in the
            // background.
            if (this.parser.isExpired()) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.w(TAG, "doFilter: config is expired. url=" + url);
                }
                downRule();
                result = this.parser.parseFromRule(url);
            } else {
                URLRule rules = this.parser.getUrlRule();
                if (rules != null && rules.isLock()) {
                    if (TaoLog.getLogStatus()) {
                        TaoLog.w(TAG, "doFilter: config is lock. url=" + url);
                    }
                    return false;
                }
                result = this.parser.parseFromRule(url);
            }
            // Only a positive code counts as a match.
            if (result != null && result.getCode() > 0) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "doFilter success. url=" + result.getUrl() + ";code=" + result.getCode());
                }
                doResult(result);
                return true;
            }
        }
        return false;
    }

    /**
     * Being synchronized around the check-then-set of isDownRunning keeps two callers from
     * starting two download threads.
     */
    private synchronized void downRule() {
        if (!this.isDownRunning) {
            this.isDownRunning = true;
            new Thread(new ConfigDownloader((Application) this.context.getApplicationContext(), configUrl, this, 3)).start();
        }
    }

    public void callback(byte[] data, Map<String, String> map, int isAync) {
        String content;
        if (data == null) {
            TaoLog.w(TAG, "callback: Url filter config is null");
            this.isDownRunning = false;
            return;
        }
        // The flag is cleared in finally, so an empty body or a decoding error still lets the next
        // expired check retry.
        try {
            content = new String(data, "utf-8");
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "callback: Download config success. content=" + content);
            }
            if (!TextUtils.isEmpty(content)) {
                this.parser.setRule(content);
                this.parser.initUrlRules();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            this.isDownRunning = false;
        }
    }

    public void doResult(URLInfo url) {
        if (this.mHandler != null) {
            Message message = Message.obtain();
            message.what = WHAT_INTERCEPT_SUCCESS;
            message.obj = url;
            this.mHandler.sendMessage(message);
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INTERCEPT_SUCCESS:
                Object result = msg.obj;
                if (!(this.listener == null || result == null || !(result instanceof URLInfo))) {
                    this.listener.onUrlIntercept((URLInfo) result, 0);
                }
                return true;
            default:
                return false;
        }
    }
}
