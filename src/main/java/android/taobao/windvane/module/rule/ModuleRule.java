/*
 * Supplies parsed module rules either synchronously from WapRuleParser's memory and storage cache
 * or asynchronously by downloading them with ConfigDownloader. A download reports to callback on a
 * worker thread. That method stores the rule and posts the outcome as a Message to a main-looper
 * Handler, and handleMessage passes it to the listener registered for the module name. mThreadSet
 * marks modules with a download in progress, so only one asynchronous download per module runs at
 * a time. A request type of 5 marks silent refreshes, which update storage without notifying
 * anyone.
 */
package android.taobao.windvane.module.rule;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.config.remote.ConfigDownloader;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;

/**
 * 规则组件，对外提供调用接口
 */
public class ModuleRule implements WebListener, Handler.Callback {

    private static final String TAG = "ModuleRule";
    public static final String MODULE_NAME = "moduleName";

    /**
     * Result codes for RuleInfoListener; handleMessage maps Message what values 0, 1 and 2 onto
     * them.
     */
    public static final int RULE_SUCCESS = 0;
    public static final int RULE_ERROR_UNKNOW = 1;
    public static final int RULE_ERROR_TOKEN = 2;
    /**
     * One listener per module name; a second request for the same module before the result arrives
     * replaces the first listener, which is then not called.
     */
    private Map<String, RuleInfoListener> mListeners = new HashMap<String, RuleInfoListener>();
    private WapRuleParser mParser;
    //标记线程运行状态，例如：下载
    private HashSet<String> mThreadSet;
    private Handler mHandler;

    public ModuleRule(Application context) {
        mParser = new WapRuleParser(context);
        mThreadSet = new HashSet<String>();
        // Bound to the main looper, so listeners are called on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 同步方式获取，没有时直接返回为空；规则已过期时开启线程静默更新
     */
    public RuleInfo getRuleInfo(Application context, String moduleName) {
        if (moduleName == null) {
            return null;
        }
        RuleInfo rule = mParser.getRule(moduleName);
        // The expired rule is still returned; the type 5 refresh only updates the cache for later
        // calls and does not check mThreadSet, so it can run alongside an asynchronous download.
        if (rule != null && mParser.isRuleNeedUpdate(moduleName)) {

            // 下载新的配置
            ConfigDownloader work = new ConfigDownloader(context, moduleName, this, 5);
            new Thread(work, "RuleDownloader-silent-" + moduleName).start();
        }
        return rule;
    }

    /**
     * 异步方式获取规则信息，moduleName对应的规则获取同一时间只有一个线程在进行接口调用
     */
    public void getRuleInfoAync(Application context, final String moduleName, RuleInfoListener listener) {
        boolean start;
        synchronized (mThreadSet) {
            // add returns false when the module is already marked, so only the first of several
            // concurrent callers starts a download.
            start = mThreadSet.add(moduleName);
        }
        if (start) {
            // A failed download brings no module name in its header, so this request's name is
            // the one whose running mark is removed.
            ConfigDownloader work = new ConfigDownloader(context, moduleName, new WebListener() {
                @Override
                public void callback(byte[] data, Map<String, String> header, int from) {
                    synchronized (mThreadSet) {
                        mThreadSet.remove(moduleName);
                    }
                    // The name also goes with a failed result, so that it reaches this module's listener.
                    Map<String, String> named = header != null ? header : new HashMap<String, String>();
                    named.put(MODULE_NAME, moduleName);
                    ModuleRule.this.callback(data, named, from);
                }
            }, 4);
            Thread runner = new Thread(work, "RuleDownloader-" + moduleName);
            runner.start();
        } else {
            if (TaoLog.getLogStatus()) TaoLog.d(TAG, "getRuleInfoAync-" + moduleName + " thread is running");
        }
        // The listener is registered even when no new download starts, so it receives the running
        // download's result.
        mListeners.put(moduleName, listener);
    }


    /**
     * 资源释放
     */
    public void destroy() {
        if (mParser != null) {
            mParser.destroy();
        }
        if (mThreadSet != null) {
            synchronized (mThreadSet) {
                mThreadSet.clear();
            }
        }
    }

    /** WebListener接口的callback **/

    @Override
    public void callback(byte[] data, Map<String, String> header, int from) {
        Message msg = Message.obtain();
        // what stays 1 (unknown error) unless the content is parsed; a parsed result gives 0 and a
        // token mismatch gives 2.
        msg.what = 1;
        String module = header != null ? header.get(MODULE_NAME) : null;
        try {
            if (data != null && header != null) {
                String content = new String(data, "UTF-8");
                if (TaoLog.getLogStatus()) TaoLog.d(TAG, "callback. content=" + content + ";silent" + from);

                if (mParser != null) {
                    try {
                        module = header.get(MODULE_NAME);

                        // setRule returns null when the response is not a success or the name is
                        // empty; that still posts 0 with a null obj, which handleMessage reports
                        // as a system error.
                        RuleInfo info = mParser.setRule(module, content);
                        msg.what = 0;
                        msg.obj = info;
                    } catch (JSONException e) {
                        TaoLog.e(TAG, "callback error. JSONException: module=" + module + ";content=" + content);
                        msg.what = 1;
                    } catch (RuleTokenException e) {
                        TaoLog.e(TAG, "callback error. RuleTokenException: module=" + module + ";content=" + content);
                        msg.what = 2;
                    }
                }
            } else {
                msg.what = 1;
            }
        } catch (UnsupportedEncodingException e) {
            msg.what = 1;
        } finally {
            // Clearing the mark in finally lets the next asynchronous request start a download
            // even after a failure.
            if (mThreadSet != null) {
                //删除moduleName对应的线程运行标记
                synchronized (mThreadSet) {
                    mThreadSet.remove(module);
                }
            }
            // 静默更新不通知监听者
            if (from != 5) {
                msg.getData().putString(MODULE_NAME, module);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Removing the listener means each one is called at most once, and a message for a module
        // with no listener is dropped.
        RuleInfoListener listener = mListeners.remove(msg.getData().getString(MODULE_NAME));
        switch (msg.what) {
            case 0:
                if (listener != null) {
                    Object obj = msg.obj;
                    if (obj != null) {
                        RuleInfo rule = (RuleInfo) obj;
                        listener.onRuleGetResult(RULE_SUCCESS, "SUCCESS", rule.module, rule);
                    } else {
                        listener.onRuleGetResult(RULE_ERROR_UNKNOW, "系统错误", "", null);
                    }
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onRuleGetResult(RULE_ERROR_UNKNOW, "未知错误", "", null);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onRuleGetResult(RULE_ERROR_TOKEN, "数据校验出错", "", null);
                }
                break;
            default:
                return false;
        }
        return true;
    }


}
