/*
 * Feeds page, touch, focus and typing events to RDSInfoSDK, then merges its collected data with
 * network, device and build details into one JSON object. APSE encrypts and signs that object into
 * a String. The three volatile statics are shared between callers and the thread started by
 * initSO; getRdsData returns null until that thread has set apse and marked it ready.
 * checkAPSEDegrade, read from the data provider, switches off every step except getSafeData, which
 * builds a separate timestamped JSON from SecBody.
 */
package com.ali.user.mobile.login.rds;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.app.custom.provider.DegradableDataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.device.ClientIdentity;
import com.ali.user.mobile.device.NetworkInfoUtil;
import com.ali.user.mobile.device.PhoneInfo;
import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.util.SystemProperties;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.senative.APSE;
import com.alipay.rdssecuritysdk.face.RDSInfoSDK;
import com.alipay.rdssecuritysdk.impl.EnvInfoCollector;
import com.taobao.securityjni.SecBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RdsWrapper {

    /**
     * Set true only after APSE.init returns without throwing, and reset on failure. Readers also
     * require apse to be non-null.
     */
    private static volatile boolean apseReady = false;

    /**
     * Assigned before init is called, so a non-null value alone does not mean APSE is usable.
     */
    private static volatile APSE apse;

    /**
     * True while the init thread runs. The thread clears it on success, failure or degrade, so a
     * later initSO can start again if apse is still null.
     */
    private static volatile boolean apseIniting = false;

    public static void initPage(Context context, String user, String pageSrc, String page) {
        try {
            if(!checkAPSEDegrade()){
                RDSInfoSDK.setMcontext(context.getApplicationContext());
                Map<String, String> pageInfo = new HashMap<String, String>();
                pageInfo.put("appname", DataProviderHolder.getDataProvider().getAppName());
                pageInfo.put("appver", DataProviderHolder.getDataProvider().getProductVersion());
                pageInfo.put("sdkname", "aliusersdk");
                pageInfo.put("sdkver", ClientIdentity.getInstance().getSdkVersion());
                // Concatenating with "" turns a null user into the text "null" instead of a null
                // map value.
                pageInfo.put("user", "" + user);
                pageInfo.put("pagesrc", pageSrc);
                pageInfo.put("page", page);
                RDSInfoSDK.onPage(context.getApplicationContext(), pageInfo);
            }
        } catch (Exception e) {
            // Any failure, including a null context or a null data provider, is logged and
            // swallowed, so page setup never throws.
            LoggerUtil.e("RDSWraper", "" + e.getMessage());
        }
    }

    /**
     * Nothing is attached when degraded, and null lists, empty lists and null entries are skipped.
     * Calling this twice on the same views makes focus and text changes reach RDSInfoSDK twice,
     * because the second focus wrapper chains to the first and text watchers accumulate.
     */
    public static void initObserveViews(List<EditText> normalEidtViews, List<EditText> pwdViews, List<View> views, List<View> screenViews) {
        if(!checkAPSEDegrade()){
            // 背景控件touch事件绑定
            if (screenViews != null && screenViews.size() > 0) {
                for (View layout : screenViews) {
                    if (layout != null) {
                        // setOnTouchListener replaces any touch listener already set on the
                        // layout.
                        layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                RDSInfoSDK.onTouchScreen(v, event);
                                // Returning false leaves the touch unconsumed, so the view's
                                // normal touch handling still runs.
                                return false;
                            }
                        });
                    }
                }
            }

            // 有焦点变化的控件,比如按钮和输入框
            if (views != null && views.size() > 0) {
                for (View view : views) {
                    if (view != null) {
                        RDSInfoSDK.onControlClick(view);
                        // The existing focus listener is read before being replaced and is called
                        // after the RDS report, so earlier focus behaviour is kept.
                        final View.OnFocusChangeListener inputFoucusChangeListener = view.getOnFocusChangeListener();
                        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                RDSInfoSDK.onFocusChange(v, hasFocus);
                                if (inputFoucusChangeListener != null) {
                                    inputFoucusChangeListener.onFocusChange(v, hasFocus);
                                }
                            }
                        });
                    }
                }
            }

            if (normalEidtViews != null && normalEidtViews.size() > 0) {
                for (EditText editText : normalEidtViews) {
                    final EditText tempEidt = editText;
                    // The whole input type is compared with TYPE_TEXT_VARIATION_PASSWORD, so only
                    // a field whose type equals exactly that value is skipped.
                    if (tempEidt != null && InputType.TYPE_TEXT_VARIATION_PASSWORD != tempEidt.getInputType()) {
                        editText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Fires after every edit with the field's full current text, not
                                // just the changed range.
                                RDSInfoSDK.onKeyDown(tempEidt, s);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 获取风险数据信息
     */
    public static String getRdsData(Context c) {
        // Stays null when degraded, before APSE is ready, or when encryption returns null or
        // throws.
        String beencryptedStr = null;
        if (checkAPSEDegrade() || apse == null || !apseReady) {
            LoggerUtil.w("RDSWraper", "getRdsData while APSE degrade or APSE.getInstance is null or init failed");
        } else { // 可以安全调用
            LoggerUtil.i("RDSWraper", "start rds encode");
            // 端信息
            String java_vm_name = System.getProperty("java.vm.name");
            String osname = System.getProperty("ro.yunos.version");
            // The SDK's collected data comes back as JSON text and is parsed, so the sections
            // below can be added under their own keys.
            String jsonStr = RDSInfoSDK.getData();
            JSONObject obj = (JSONObject)JSON.parse(jsonStr);
            // Each section has its own try block. An exception from one getter drops only that
            // section, and the other sections are still added.
            try {
                RdsLocationInfo rdsLoc = new RdsLocationInfo();
                rdsLoc.a = NetworkInfoUtil.getBssid();
                rdsLoc.b = NetworkInfoUtil.getSsid();
                rdsLoc.c = NetworkInfoUtil.getActive();
                rdsLoc.d = "";
                rdsLoc.e = "";
                rdsLoc.f = PhoneInfo.getMcc();
                rdsLoc.g = PhoneInfo.getMnc();
                // Numeric ids become strings by concatenation with "".
                rdsLoc.h = PhoneInfo.getCellId() + "";
                rdsLoc.i = PhoneInfo.getTelLac() + "";
                obj.put("loc", rdsLoc);
            } catch (Exception e) {
                LoggerUtil.e("RDSWraper", e.getMessage());
            }
            try {
                RdsDevInfo rdsDev = new RdsDevInfo();
                rdsDev.a = PhoneInfo.getImei();
                rdsDev.b = PhoneInfo.getImsi();
                rdsDev.c = ClientIdentity.getInstance().getUmid();
                rdsDev.d = ClientIdentity.getInstance().getUtdid();
                rdsDev.e = DataProviderHolder.getDataProvider().getTID();
                rdsDev.f = ClientIdentity.getInstance().getApdid();
                rdsDev.g = "";
                // Height comes first, so getHeightPix 1920 and getWidthPix 1080 give "1920x1080".
                // The next two fields hold the width and the height separately.
                rdsDev.h = PhoneInfo.getHeightPix() + "x" + PhoneInfo.getWidthPix();
                rdsDev.i = PhoneInfo.getWidthPix() + "";
                rdsDev.j = PhoneInfo.getHeightPix() + "";
                rdsDev.k = NetworkInfoUtil.getWifiMac();
                obj.put("dev", rdsDev);
            } catch (Exception e) {
                LoggerUtil.e("RDSWraper", e.getMessage());
            }
            try {
                RdsEnvInfo rdsEnv = new RdsEnvInfo();
                rdsEnv.a = "android";
                rdsEnv.b = SystemProperties.getProperties("ro.secure");
                // The emulator check is stored as the string "1" or "0".
                rdsEnv.c = EnvInfoCollector.isEmulator(c) ? "1" : "0";
                rdsEnv.d = SystemProperties.getProperties("ro.product.board");
                rdsEnv.e = SystemProperties.getProperties("ro.product.brand");
                rdsEnv.f = SystemProperties.getProperties("ro.product.device");
                rdsEnv.g = SystemProperties.getProperties("ro.build.display.id");
                rdsEnv.h = SystemProperties.getProperties("ro.build.version.incremental");
                rdsEnv.i = SystemProperties.getProperties("ro.product.manufacturer");
                rdsEnv.j = SystemProperties.getProperties("ro.product.model");
                rdsEnv.k = SystemProperties.getProperties("ro.product.name");
                rdsEnv.l = SystemProperties.getProperties("ro.build.version.release");
                rdsEnv.m = SystemProperties.getProperties("ro.build.version.sdk");
                rdsEnv.n = SystemProperties.getProperties("ro.build.tags");
                rdsEnv.o = SystemProperties.getProperties("ro.kernel.qemu");
                rdsEnv.p = NetworkInfoUtil.getIPAddress();
                rdsEnv.q = PhoneInfo.getUA();
                obj.put("env", rdsEnv);
            } catch (Exception e) {
                LoggerUtil.e("RDSWraper", e.getMessage());
            }
            // Covers a parse that produced no object; each section's put would then have thrown
            // and been logged.
            if (obj != null) {
                try {
                    String sobjStr = JSON.toJSONString(obj);
                    // getBytes here and new String below both use the platform default charset.
                    byte[] b = apse.encryptAndSignRds(c.getApplicationContext(), sobjStr.getBytes());
                    if (b == null) {
                        // The logged boolean is true when the application context is null.
                        LoggerUtil.d("RDSWraper", "application context is null or not:" + (c.getApplicationContext() == null));
                    } else {
                        beencryptedStr = new String(b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return beencryptedStr;
    }

    /**
     * 获取安全身份信息
     */
    public static String getSafeData(Context c) {
        // Returns null if SecBody or the data provider throws. Unlike the other methods, this one
        // does not consult checkAPSEDegrade.
        String safeData = null;
        try {
            // 时间戳：
            String time = System.currentTimeMillis() + "";

            // wua ：
            String data = new SecBody(new ContextWrapper(c)).getSecBodyData(time);

            JSONObject safeInfo = new JSONObject();
            safeInfo.put("t", time);
            safeInfo.put("wua", data);
            safeInfo.put("appKey", DataProviderHolder.getDataProvider().getAppkey());
            safeData = JSON.toJSONString(safeInfo);
        } catch (Exception e) {
            LoggerUtil.e("RDSWraper", "" + e.getMessage());
        }

        return safeData;
    }

    /**
     * 初始化SO库
     */
    public static synchronized void initSO(final Context c) {
        // Returns at once when apse is already set or being initialised, when the context is null,
        // or when degraded.
        // The work runs on a new thread, so this returns before init finishes.
        if (apse != null || apseIniting || c == null || checkAPSEDegrade()) {
            return;
        }
        // Setting this inside the synchronized method means two callers cannot both pass the check
        // and start two threads.
        apseIniting = true;

        new Thread() {
            @Override
            public void run() {
                // Degrade is read again on the new thread. When it is on, nothing is initialized
                // and apse stays null.
                if(!checkAPSEDegrade()){
                    long startTime = System.currentTimeMillis();
                    try{
                        apse = APSE.getInstance(c);
                        apse.init(c);
                        apseReady = true;
                        LoggerUtil.i("APSE", "init apse, useTime=" + (System.currentTimeMillis() - startTime));
                    }catch(Throwable t){
                        t.printStackTrace();
                        LoggerUtil.w("APSE", "init apse failed");
                        apse = null;
                        apseReady = false;
                    }
                }
                apseIniting = false;
            }
        }.start();
    }

    /**
     * Returns false when there is no data provider or it is not a DegradableDataProvider, so
     * degrade is off by default.
     */
    public static boolean checkAPSEDegrade(){
        if(DataProviderHolder.getDataProvider() != null &&
                DataProviderHolder.getDataProvider() instanceof DegradableDataProvider){
            return ((DegradableDataProvider) DataProviderHolder.getDataProvider()).isAPSEDegrade();
        }
        return false;
    }

    // 字段名即序列化后的JSON键名
    static class RdsDevInfo {

        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
        public String f;
        public String g;
        public String h;
        public String i;
        public String j;
        public String k;

    }

    // 字段名即序列化后的JSON键名
    static class RdsEnvInfo {

        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
        public String f;
        public String g;
        public String h;
        public String i;
        public String j;
        public String k;
        public String l;
        public String m;
        public String n;
        public String o;
        public String p;
        public String q;

    }

    // 字段名即序列化后的JSON键名
    static class RdsLocationInfo {

        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
        public String f;
        public String g;
        public String h;
        public String i;

    }
}
