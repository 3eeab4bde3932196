/*
 * Static front end to the UT/TBS analytics tracker. It covers page appear and disappear, using
 * names from PageTracker and spm values from SpmManager. It also covers button clicks, which set
 * the spm-url the next page will carry. logError, logInfo and logModule wrap their text in a
 * params map and pass it to commitEvent, which drops send failures. commitAppInfo and
 * commitPushError add a shared set of login, device and network properties.
 */
package com.taobao.fleamarket.function.archive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import anet.channel.util.NetworkStatusHelper;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.d_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

public class TbsUtil {

    /**
     * 获取obj的PageName
     *
     * @param obj 页面对象
     * @return PageName
     */
    public static String getPageName(Object obj) {
        // Null gives "Page_UnKnown". An object without @PageName gives its full class name; for
        // example, an instance of com.x.Foo gives "com.x.Foo".
        String pageName = "Page_UnKnown";
        if (obj != null) {
            pageName = PageTracker.getInstance().getPageName(obj);
            if (StringUtil.isEmpty(pageName)) {
                pageName = obj.getClass().getName();
            }
        }
        return pageName;
    }

    /**
     * 页面打开
     */
    public static void pageAppear2(@Nullable Object obj) {
        // Passes no name, so the @PageName annotation decides.
        pageAppearNamed(obj, null);
    }

    /**
     * 强制打开页面 传入pageName
     */
    public static void pageAppearNamed(@Nullable Object obj, String pageName) {
        if (obj != null) {
            // An explicit name wins; otherwise the annotation name is used. With neither, the
            // tracker's own pageAppear(obj) overload is called.
            if (StringUtil.isEmpty(pageName)) {
                pageName = PageTracker.getInstance().getPageName(obj);
            }
            if (StringUtil.isEmpty(pageName)) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppear(obj);
            } else {
                UTAnalytics.getInstance().getDefaultTracker().pageAppear(obj, pageName);
            }
            //通过spm-cnt设置当前页面的spm值
            String spm_cnt = SpmManager.getInstance().getSpm(pageName);
            // getSpm gives null for an empty name, so a page appearing without a name gets no
            // spm-cnt.
            if (!StringUtil.isEmpty(spm_cnt)) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("spm-cnt", spm_cnt);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(obj, properties);
            }
        }
    }

    /**
     * 页面关闭
     */
    public static void pageDisappear(@Nullable Object obj) {
        if (obj != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(obj);
        }
    }

    /**
     * 当前页面属性
     */
    public static void updatePageProperties2(@Nullable Object obj, Map<String, String> properties) {
        // A null object or a null map is ignored rather than passed to the tracker.
        if (obj != null && properties != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(obj, properties);
        }
    }

    /**
     * 设置下一个页面自动计算spm的pageName
     */
    public static void updateNextPage(String pageName) {
        // Same next-page step as PageTracker's pause path but without the pageFlags check, so a
        // page that has an spm value always overwrites the next page's spm-url.
        if (!StringUtil.isEmpty(pageName)) {
            try {
                String spm_url = SpmManager.getInstance().getSpm(pageName);
                if (!StringUtil.isEmpty(spm_url)) {
                    HashMap<String, String> properties = new HashMap<String, String>();
                    properties.put("spm-url", spm_url);
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                }
            } catch (Throwable e) {

            }
        }
    }


    /**
     * A null context does nothing. In debug builds a non-Activity context throws, so misuse shows
     * up early. In release builds such a click is only logged through logInfo under "ctrlClicked"
     * and is not tracked as a button.
     */
    public static void trackClick(@Nullable Context context, String action) {
        if (context != null) {
            if (!(context instanceof Activity)) {
                if (EnvConfig.instance.getDebug()) {
                    throw new RuntimeException("Context is not instanceof Activity!");
                } else {
                    logInfo("ctrlClicked", "action:" + action);
                }
            } else {
                updateButtonSpm(CT.Button, action);
                TBS.a_2.a(CT.Button, action);
            }
        }
    }

    /**
     * Unlike the context variants, this always tracks. A null varargs array selects the overload
     * without args.
     */
    public static void trackButtonClick(String action, String... args) {
        updateButtonSpm(CT.Button, action);
        if (args == null) {
            TBS.a_2.a(CT.Button, action);
        } else {
            TBS.a_2.a(CT.Button, action, args);
        }
    }

    /**
     * Applies the same context rules as trackClick, then forwards args when present.
     */
    public static void trackButtonClickWithArgs(@Nullable Context context, String action, String... args) {
        if (context != null) {
            if (!(context instanceof Activity)) {
                if (EnvConfig.instance.getDebug()) {
                    throw new RuntimeException("Context is not instanceof Activity!");
                } else {
                    logInfo("ctrlClicked", "action:" + action);
                }
            } else {
                updateButtonSpm(CT.Button, action);
                if (args == null) {
                    TBS.a_2.a(CT.Button, action);
                } else {
                    TBS.a_2.a(CT.Button, action, args);
                }
            }
        }
    }

    /**
     * Marks the current page "false" in PageTracker.pageFlags, so that page's next pause keeps the
     * spm-url set here. It looks up the key page + "_" + ct + "-" + button first and falls back to
     * the page itself. Failures are ignored, so tracking never breaks a click.
     */
    private static void updateButtonSpm(CT ct, String button) {
        try {
            String currentPageName = d_2.getInstance().getCurrentPageName();
            PageTracker.pageFlags.put(currentPageName, "false");
            if (currentPageName != null) {
                String nonExistentSpm = currentPageName.concat("_").concat(ct.toString()).concat("-").concat(button);
                String spm_url = SpmManager.getInstance().getSpm(nonExistentSpm);
                if (StringUtil.isEmpty(spm_url)) {
                    spm_url = SpmManager.getInstance().getSpm(currentPageName);
                }
                if (!StringUtil.isEmpty(spm_url)) {
                    HashMap<String, String> properties = new HashMap<String, String>();
                    properties.put("spm-url", spm_url);
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 提交事件
     */
    public static void commitEvent(@Nullable Event event, @Nullable Map<String, String> trackParams) {
        // An event with no type or no params is dropped without sending.
        if (event == null || trackParams == null) {
            return;
        }
        try {
            // The event id becomes the builder key. For example, Event.fish_log sends i10008 with
            // the given params.
            com.ut.mini.a_2.a_3 builder = new com.ut.mini.a_2.a_3(event.id);
            builder.setProperties(trackParams);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            // Send failures are not sent as events, since logError itself calls commitEvent.
            if (EnvConfig.instance.getDebug()) {
                e.printStackTrace();
            }
        }

    }

    public static void commitEventWithObject(int polymericKey, Object param) {
        // A null param is skipped.
        if (null != param) {
            TBS.d.a(polymericKey, param);
        }
    }

    public static void commitEventWithArgs(int key, Object objArg1, Object objArg2, String... args) {
        try {
            // The fourth argument is always null, and any failure is ignored.
            TBS.d.a(key, objArg1, objArg2, null, args);
        } catch (Throwable e) {

        }
    }

    /**
     * log exception
     */
    public static void logException(String action, Exception exception) {
        // Only the message is sent, not the stack trace. A null exception logs nothing.
        if (exception != null) {
            logError(action, exception.getMessage());
        }
    }

    /**
     * log exception
     */
    public static void logThrowable(String action, Throwable throwable) {
        // Besides the event, debug builds print the stack trace locally.
        if (throwable != null) {
            logError(action, throwable.getMessage());
            if (EnvConfig.instance.getDebug()) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * log error msg
     */
    public static void logError(String action, String errorMsg) {
        Map<String, String> trackParams = new HashMap<String, String>();
        // Prefixing "" turns a null action or message into the string "null", so the map never
        // holds a null value.
        trackParams.put("action", "" + action);
        trackParams.put("errorMsg", "" + errorMsg);
        commitEvent(Event.catch_error_msg, trackParams);
    }

    public static void logInfo(String action, String message) {
        Map<String, String> trackParams = new HashMap<String, String>();
        trackParams.put("action", "" + action);
        trackParams.put("message", "" + message);
        // Sent under Event.fish_log, separate from errors, which use catch_error_msg.
        commitEvent(Event.fish_log, trackParams);
    }

    public static void logModule(FishModule module, String message) {

        // A null module is ignored; module.id is what gets sent, not the enum name.
        if (module != null) {

            Map<String, String> trackParams = new HashMap<String, String>();
            trackParams.put("module", "" + module.id);
            trackParams.put("message", "" + message);
            commitEvent(Event.fish_module, trackParams);
        }
    }

    /**
     * Caller params go in first, so the fixed c_ keys overwrite a caller value with the same key.
     * Properties, being a Hashtable, throws on a null value; the catch then stops filling, and the
     * event is still sent with the keys added so far.
     */
    public static void commitAppInfo(Context cxt, Map trackParams) {
        Properties properties = new Properties();
        try {
            if (null != trackParams && !trackParams.isEmpty()) {
                properties.putAll(trackParams);
            }
            properties.put("c_isLogin", UserLoginInfo.getInstance().isLogin());
            properties.put("c_uid", UserLoginInfo.getInstance().getUserId());
            properties.put("c_ttid", EnvConfig.instance.getTtid());
            properties.put("c_plt", "Android");
            properties.put("c_time", Sync.getInstance().getDate());
            properties.put("c_os", Build.VERSION.RELEASE);
            properties.put("c_device", Build.MANUFACTURER);
            properties.put("c_utdid", UTDevice.a(cxt));
            properties.put("c_networkStatus", NetworkStatusHelper.a());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TBS.d.a(Event.tbw_service.id, properties);
    }

    /**
     * Same common properties as commitAppInfo plus the push message and description, sent under
     * the push_process_exp event id. A failure while filling still sends what was collected.
     */
    public static void commitPushError(Context cxt, String pushMsg, String desc) {
        Properties properties = new Properties();
        try {
            properties.put("c_pushMsg", pushMsg);
            properties.put("c_desc", desc);
            properties.put("c_isLogin", UserLoginInfo.getInstance().isLogin());
            properties.put("c_isLogin", UserLoginInfo.getInstance().isLogin());
            properties.put("c_uid", UserLoginInfo.getInstance().getUserId());
            properties.put("c_ttid", EnvConfig.instance.getTtid());
            properties.put("c_plt", "Android");
            properties.put("c_time", Sync.getInstance().getDate());
            properties.put("c_os", Build.VERSION.RELEASE);
            properties.put("c_device", Build.MANUFACTURER);
            properties.put("c_utdid", UTDevice.a(cxt));
            properties.put("c_networkStatus", NetworkStatusHelper.a());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TBS.d.a(Event.push_process_exp.id, properties);
    }

}
