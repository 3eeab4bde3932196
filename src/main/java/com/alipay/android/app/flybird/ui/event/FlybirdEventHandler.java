/*
 * Routes actions raised by the flybird forms to their handling. That handling includes exiting or
 * popping windows, sending submits to the logic layer as MsgSubject messages, and opening web
 * pages or deep links. It also covers sharing, card scanning, and fingerprint and bracelet
 * authentication. hanleEvent works out a label for the top frame, then calls dispatchEvent once
 * for each EventType of the action. The auth setup methods register broadcast receivers, and their
 * callbacks feed results back through executeEvent as new Bncb or Back actions that go through
 * hanleEvent again. The receivers, the validate dialog, retryCount and isSamsungFpPay are instance
 * state shared by the auth methods, their callbacks and beforeFrameChangedClean, which tears all
 * of it down.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alipay.android.app.CertPayManager;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.hardwarepay.HardwarePayUtil;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.hardwarepay.base.PayOptEnum;
import com.alipay.android.app.hardwarepay.bracelet.BraceletPayHelper;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.MiniReadSmsBean;
import com.alipay.android.app.ui.quickpay.util.MiniSmsReaderHandler;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlybirdEventHandler {
    /**
     * Gives access to the frame stack and to the current form shower. dispatchEvent does nothing
     * and returns false while this is null.
     */
    private FlybirdWindowManager windowManager = null;
    private int bizId;
    private Context context;
    private FlybirdEventListener eventListener;


    /**
     * Built on the first ReadSms event from that event's action data and submitTime, then reused,
     * so later ReadSms events queue the same bean again and their own data is not used.
     */
    private MiniReadSmsBean readSmsBean;
    /**
     * Stays at -1 until the first Submit and is then overwritten on every Submit. The value is
     * read only when readSmsBean is first created.
     */
    private long submitTime = -1;
    /**
     * Local-broadcast receiver for bracelet results. Only handleBlAuthResponse replaces it, and it
     * is unregistered by itself on a result, by the dialog callback, or by
     * beforeFrameChangedClean.
     */
    private BroadcastReceiver blResultReceiver;
    /**
     * Local-broadcast receiver for fingerprint results, registered through LocalBroadcastManager,
     * so it must also be removed through LocalBroadcastManager as toUnregisterReceiver does.
     */
    private BroadcastReceiver fpResultReceiver;
    /**
     * Fingerprint sensor status receiver, registered on the Context rather than locally, so it
     * hears ordinary broadcasts and must be unregistered from the same Context.
     */
    private BroadcastReceiver fpStatusReceiver;

    /**
     * Counts fingerprint retries for one authentication and is reset to 0 at each start. Failures
     * at 0 and 1 trigger a retry, and the third failure, seen with the value 2, falls back to
     * password. A result of 113 sets it to 3 to force that fallback at once.
     */
    private int retryCount = 0;
    /**
     * Non-null only while a native validate dialog is shown. Both receivers test it to choose
     * between updating the dialog and sending a status to the form, and they null it after
     * dismissing it.
     */
    private HardwarePayValidateDialog validateDialog = null;
    /**
     * Copied from the caller at fingerprint start, and set to true by the status receiver once the
     * sensor reports code 2. While false, the result receiver ignores every result except 113,
     * including the screen-off case.
     */
    private boolean isSamsungFpPay = false;

    /**
     * Only stores its collaborators. No receivers are registered until an Auth action arrives.
     */
    public FlybirdEventHandler(
            FlybirdWindowManager fBWindowManager, int bizId, Context context,
            FlybirdEventListener fBEventListener) {
        this.windowManager = fBWindowManager;
        this.bizId = bizId;
        this.context = context;
        this.eventListener = fBEventListener;
    }

    /**
     * Maps the top frame's window type to a statistics label: 0 gives "transition", 2 gives
     * "toast", 3 gives "dialog", and any other type gives the frame's template id. With no frame
     * the label stays "". The method returns false whatever was dispatched.
     */
    public boolean hanleEvent(FlybirdActionType args) {
        FlybirdWindowFrame frame = windowManager.getFrameStack().peekFrame();
        String win = "";
        if (null != frame) {
            int currentWin = frame.getWindowType();
            if (currentWin == 0) {
                win = "transition";
            } else if (currentWin == 2) {
                win = "toast";
            } else if (currentWin == 3) {
                win = "dialog";
            } else {
                win = frame.getmTpId();
            }
        }

        // An action may carry several event types. Each is dispatched in array order with the same
        // frame and label, and a null array dispatches nothing.
        FlybirdActionType.EventType[] types = args.getCurrent();
        if (null != types) {
            for (FlybirdActionType.EventType eventType : types) {
                dispatchEvent(args, eventType, frame, win);
            }
        }

        return false;

    }

    // 处理单个事件
    private boolean dispatchEvent(FlybirdActionType args, FlybirdActionType.EventType type, FlybirdWindowFrame frame,
                                  String win) {
        if (null == windowManager) {
            return false;
        }
        final FlybirdIFormShower currentIFormShower = windowManager.getCurrentIFormShower();
        String TAG = "phonecashiermsp#flybird";
        // Recorded before the switch, so cases that stop early, such as Auth without params, are
        // still counted as started.
        StatisticManager.onEventStart(win, type.mType.getmAction());
        switch (type.mType) {
            case Exit:
                // 退出支付，只退支付
                int logFieldEndCode = args.getmLogFieldEndCode();
                if (logFieldEndCode != 0) {
                    StatisticManager.setLogFieldEndCode(logFieldEndCode);
                }

                if (null != frame) {
                    windowManager.exit(frame.formatResult());
                } else {
                    windowManager.exit(null);
                }
                break;
            case Back:
                // The mask is added before popping so the form cannot take more input during the
                // transition. When popTopWindowFrame returns true, the whole payment exits with a
                // null result. Any exception is recorded as a field error and ignored.
                FlybirdFrameStack frameStack = windowManager.getFrameStack();
                try {
                    if (null != frameStack) {
                        windowManager.getCurrentIFormShower().addMaskView();

                        boolean result = frameStack.popTopWindowFrame();
                        if (result) {
                            windowManager.exit(null);
                        }
                    }
                } catch (Exception e) {
                    StatisticManager.putFieldError("ex", e.getClass().getName(), e);
                }
                break;

            case Submit:
                // Builds the submit payload from the action JSON. "param" wins over "params" when
                // both are present. An "action" object replaces actionJson, and its "params" are
                // merged in through JsonUtils.merge. For example,
                // {"param":{"a":1},"action":{"name":"x","params":{"b":2}}} gives params holding a
                // and b and actionJson {"name":"x",...}. Unparsable data leaves both objects
                // empty.
                JSONObject paramsJson = new JSONObject();
                submitTime = System.currentTimeMillis();//如果是提交，标记时间
                JSONObject actionJson = new JSONObject();
                try {
                    JSONObject json = new JSONObject(args.getActionData());
                    actionJson = json;
                    if (json.has("param") || json.has("params")) {
                        paramsJson = json.optJSONObject(json.has("param") ? "param" : "params");
                    }
                    if (json.has("action")) {
                        JSONObject paramJO = json.optJSONObject("action");
                        if (paramJO.has("params")) {
                            paramsJson = JsonUtils.merge(paramsJson, paramJO.optJSONObject("params"));
                        }
                        actionJson = json.optJSONObject("action");
                    }
                } catch (JSONException e) {
                    JSONObject json = new JSONObject();
                    actionJson = json;
                }
                // Actions raised locally always go through. Other actions are first offered to
                // filterLocalEvent, and when that opens the local settings container the submit is
                // not sent.
                if (args.ismIsFromLocalEvent() || !filterLocalEvent(actionJson.toString())) {
                    if (actionJson.has("l2rmode")) {
                        currentIFormShower.setAnimMode(actionJson.optInt("l2rmode"));
                    }

                    // Ajax submits show no loading and add no mask. A "loadtxt" key that is empty
                    // suppresses the loading view but still adds the mask, while a missing key
                    // shows the default loading.
                    if (!args.isAjax()) {
                        if (actionJson.has("loadtxt")) {
                            String msg = actionJson.optString("loadtxt");
                            if (!TextUtils.isEmpty(msg)) {
                                currentIFormShower.showLoading(msg);
                            }
                        } else {
                            currentIFormShower.showLoading();
                        }
                        currentIFormShower.addMaskView();
                    }

                    {
                        boolean isSubmitState = true;
                        GlobalContext.getInstance().setIsSubmitState(isSubmitState);
                    }

                    // 对submit事件设置网络的错误码
                    String netErrorCode = args.getNetErrorCode();
                    ResultCodeInstance.getInstance().setNetErrorCode(netErrorCode);

                    ResultCodeInstance.getInstance().setNetError(false);

                    // The payload holds two strings, the params JSON and then the action JSON,
                    // sent with type 11 and what 2003. distributeAuthResult and the bracelet
                    // success path reuse this same shape, so auth results reach the logic layer as
                    // ordinary submits.
                    MspMessage msg = new MspMessage();

                    msg.mBizId = bizId;
                    msg.mObj = new String[]{paramsJson.toString(), actionJson.toString()};
                    msg.mType = 11;
                    msg.mWhat = 2003;

                    MsgSubject.getInstance().distributeMessage(msg);
                }

                break;

            case Auth:
                // actionParams[0] selects "fp" or "wear", [1] is the action name later used for
                // the submit, [2] is URL-encoded payload data, and [3] is optional text. A
                // "nativeValidate" flag in "param" decides whether a local validate dialog is
                // shown.
                String[] actionParams = args.getActionParams();
                if (actionParams == null) {
                    break;
                }
                try {
                    if (actionParams.length > 0) {
                        String actionData = args.getActionData();
                        JSONObject actJo = new JSONObject(actionData);
                        boolean isNativeValidate = false;
                        if (actJo.has("param")) {
                            JSONObject paramsJson1 = actJo.optJSONObject("param");
                            if (paramsJson1.has("nativeValidate")) {
                                isNativeValidate = paramsJson1.optBoolean("nativeValidate");
                            }
                        }
                        if (TextUtils.equals(actionParams[0], "fp")) {// 处理指纹支付
                            // The fingerprint payload is URL-decoded and wrapped into a request by
                            // HardwarePayUtil.createRequestJson. That request is sent now and sent
                            // again on every retry.
                            String fingerPrintValue = URLDecoder.decode(//
                                    actionParams[2], "UTF-8");
                            String requestData = HardwarePayUtil.getInstance()//
                                    .createRequestJson(1,//
                                            3,//
                                            2, //
                                            fingerPrintValue);
                            // 抽取认证的模板数据-新指纹协议需要
                            boolean isSamsungFPPay = false;
                            // The protocol type in the frame's template data takes precedence over
                            // the one in the action JSON. Only the value 1 selects the
                            // isSamsungFPPay path, and when neither source has the key the flag
                            // stays false.
                            JSONObject contentData = frame.getmTemplateContentData();
                            if (contentData != null && contentData.has("fpProtocolType")) {
                                if (contentData.optInt("fpProtocolType") == 1) {
                                    isSamsungFPPay = true;
                                } else {
                                    isSamsungFPPay = false;
                                }
                            } else if (actJo.has("fpProtocolType")) {
                                if (actJo.optInt("fpProtocolType") == 1) {
                                    isSamsungFPPay = true;
                                } else {
                                    isSamsungFPPay = false;
                                }
                            }
                            handleFpAuthResponse(actionParams, context, requestData,
                                    actJo.has("param") ?
                                            actJo.optJSONObject("param") : new JSONObject(), isNativeValidate, isSamsungFPPay);
                        } else if (TextUtils.equals(actionParams[0], "wear") && actionParams != null && actionParams.length > 0) {// 处理手环支付
                            // Builds the bracelet request with type 3, version 2 and the decoded
                            // data. If initHardwarePay returns 123, the same code the bracelet
                            // receiver maps to the bt-shutdown text, the form is told status 0005
                            // with that tip at once and no receiver is registered.
                            JSONObject jo = new JSONObject();
                            jo.put("type", 3);
                            jo.put("version", 2);
                            jo.put("data", URLDecoder.decode(actionParams[2], "UTF-8"));//先decode一下密文
                            BraceletPayHelper helper = BraceletPayHelper.getInstance();
                            int supportHardwarePay = helper.initHardwarePay(context, 2, MspAssistUtil.getUserId());
                            if (supportHardwarePay == 123) {
                                // 手环蓝牙不可用时直接通知前台
                                String tip = context.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
                                executeEvent("bl", FlybirdActionType.Type.Bncb,
                                        "('status=0005','tip=" + tip + "')");
                            } else {
                                handleBlAuthResponse(actionParams, jo, isNativeValidate,
                                        actJo.has("param") ? actJo.optJSONObject("param") : new JSONObject());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Decoding, JSON and index errors from either branch are logged and swallowed,
                    // so a malformed Auth action is dropped.
                    LogUtils.printExceptionStackTrace(e);
                }
                break;

            case ScanCard:
                // 读取卡
                MspAssistUtil.readBankCard(this,
                        currentIFormShower.getShowerActivity());
                break;
            case Scan:// 指纹硬件模块启动处理
                LogUtils.record(
                        1,
                        "phonecashiermsp#flybird",
                        "FlybirdEventHandler.handleEvent",
                        "start scan fp or bl");
                // Fewer than four params ignores the event. For "fp", a type 602 request takes
                // actionType, data and responseMsg from params 1 to 3, plus token from 4, scanType
                // from 5, and tipsMsg from 6. tipsMsg is read only inside the scanType branch, so
                // six params give token and scanType but no tipsMsg.
                String[] params = args.getActionParams();
                if (params != null && params.length >= 4) {
                    if (TextUtils.equals(params[0], "fp")) {// 处理指纹支付
                        JSONObject jo = new JSONObject();
                        jo.put("bizId", bizId);
                        jo.put("type", 602);
                        jo.put("actionType", params[1]);
                        jo.put("data", params[2]);
                        jo.put("responseMsg", params[3]);
                        if (params.length > 4) {
                            jo.put("token", params[4]);
                        }
                        if (params.length > 5) {
                            jo.put("scanType", params[5]);
                            if (params.length > 6) {
                                jo.put("tipsMsg", params[6]);
                            }
                        }
                        HardwarePayUtil.getInstance().execute(
                                currentIFormShower.getShowerActivity(),
                                1,
                                jo.toString(), currentIFormShower);
                    } else if (TextUtils.equals(params[0], "wear")) { // 处理手环支付
                        // The bracelet screen is started by class name with request code 3000, so
                        // its result comes back to the shower activity. The inner length check
                        // always passes because the outer check already required four params.
                        Intent intent = new Intent();
                        intent.setClassName(
                                context,
                                "com.alipay.android.app.hardwarepay.bracelet.activity.HardwareHandleActivity");
                        params = args.getActionParams();
                        if (params != null && params.length > 3) {
                            intent.putExtra("protocol", "new");
                            intent.putExtra("type", params[0]);
                            intent.putExtra("action", params[1]);
                            intent.putExtra("reqMsg", params[2]);
                            intent.putExtra("submitMsgName", params[3]);
                            intent.putExtra("bizId", bizId);
                        }
                        //关闭loadingscreen
                        currentIFormShower.dismissLoading();
                        currentIFormShower.getShowerActivity().startActivityForResult(
                                intent, 3000);
                    }
                }
                break;

            case Bncb:
                // The callback text comes from the event's own params when present, each wrapped
                // in single quotes and joined by commas, so ["a=1","b=2"] becomes 'a=1','b=2'.
                // Otherwise it is the text between the first "(" and the first ")" of the action
                // data, so "('status=0003')" from executeEvent becomes 'status=0003'.
                StringBuilder builder = new StringBuilder();
                if (null != type.getParams()) {
                    int length = type.getParams().length;
                    String actionData;
                    for (int i = 0; i < length; i++) {
                        actionData = type.getParams()[i];
                        builder.append("'");
                        builder.append(actionData);
                        builder.append("'");
                        if (i < length - 1) {
                            builder.append(",");
                        }
                    }
                    // log
                    LogUtils.record(
                            4,
                            "phonecashiermsp#flybird",
                            "FlybirdEventHandler.handleEvent",
                            "type[" + type + "] type.getParams():" + builder.toString());

                } else {
                    String actionData = args.getActionData();
                    if (actionData != null
                            && actionData.contains("(")
                            && actionData.contains(")")) {
                        int start = actionData.indexOf("(") + 1;
                        int end = actionData.indexOf(")");
                        actionData = actionData.substring(start, end);

                        builder.append(actionData);
                        // log
                        LogUtils.record(4, TAG,
                                "FlybirdEventHandler.handleEvent", actionData);
                    }
                }

                String bncbString = builder.toString();
                // An empty result sends nothing. A local view adapter receives the text through
                // onBncbBack, and any other shower passes it to the rendered form through
                // MspAssistUtil.backToFlyBird.
                if (!TextUtils.isEmpty(bncbString)) {
                    if (currentIFormShower instanceof FlybirdLocalViewActivityAdapter) {
                        currentIFormShower.onBncbBack(bncbString);
                    } else {
                        MspAssistUtil.backToFlyBird(builder.toString());
                    }
                }
                break;
            case Bnvb:
                // The mask is added even when the data has no "param". In that case no message is
                // sent and the mask is left for a later None event to remove.
                currentIFormShower.addMaskView();
                String actionData = args.getActionData();
                JSONObject json = new JSONObject(actionData);
                if (json.has("param")) {
                    MspMessage msg = new MspMessage();
                    msg.mBizId = bizId;
                    msg.mType = 16;
                    msg.mWhat = 2005;
                    // Unlike Submit, only the raw "param" string is sent, with type 16 and what
                    // 2005.
                    msg.mObj = json.optString("param");

                    MsgSubject.getInstance().distributeMessage(msg);
                }
                break;
            case ReLoad:
                currentIFormShower.addMaskView();
                actionData = args.getActionData();
                LogUtils.record(
                        4,
                        TAG,
                        "FlybirdEventHandler.handleEvent",
                        "reload:" + actionData);
                // Each key of "param" becomes 'key=value', joined by commas in the order the
                // iterator returns them. For example, {"a":"1","b":"2"} gives 'a=1','b=2', which
                // is then delivered the same way as a Bncb result.
                json = new JSONObject(actionData);
                if (json.has("param")) {
                    JSONObject paramJson = json.optJSONObject("param");
                    Iterator<?> keys = paramJson.keys();
                    if (keys == null) {
                        LogUtils.record(
                                4,
                                TAG,
                                "FlybirdEventHandler.handleEvent",
                                "reload: keys == null");
                        break;
                    }
                    builder = new StringBuilder();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = paramJson.optString(key);
                        builder.append("'");
                        builder.append(key);
                        builder.append("=");
                        builder.append(value);
                        builder.append("'");
                        if (keys.hasNext()) {
                            builder.append(",");
                        }
                    }

                    String bncbToStr = builder.toString();

                    if (!TextUtils.isEmpty(bncbToStr)) {
                        if (currentIFormShower instanceof FlybirdLocalViewActivityAdapter) {
                            currentIFormShower.onBncbBack(bncbToStr);
                        } else {
                            MspAssistUtil.backToFlyBird(builder.toString());
                        }
                    }
                }
                break;
            case ShowTpl:
                // params[0] is the template id, params[1] the Base64 template text, and params[2]
                // Base64-encoded JSON data. With fewer than three params nothing is pushed and the
                // cost statistic is not recorded.
                params = args.getActionParams();
                // params 3个参数，表单ID,模板,datasource
                if (null == params || 3 > params.length) {
                    break;
                }

                StatisticManager.onNetCoast("0");

                FlybirdWindowFrame windowFrame = new FlybirdWindowFrame();
                windowFrame.setmTpId(params[0]);
                windowFrame.setmTplString(new String(Base64.decode(params[1])));
                windowFrame.setmTemplateContentData(new JSONObject(new String(Base64
                        .decode(params[2]))));
                // The frame is pushed as type 1. If the stack refuses it with AppErrorException,
                // the error is only logged and no window change happens.
                windowFrame.setFrameType(1);

                try {
                    windowManager.getFrameStack().pushFrame(windowFrame);
                } catch (AppErrorException e) {
                    LogUtils.printExceptionStackTrace(e);
                }

                break;
            case ReadSms:
                actionData = args.getActionData();
                if (actionData != null) {
                    if (readSmsBean == null) {
                        // The bean is created only once, so the submit time captured here is the
                        // one from before the first ReadSms, and later action data does not
                        // replace it.
                        readSmsBean = new MiniReadSmsBean(new JSONObject(actionData), null, submitTime);  //将submitTime传入短信读取模块bean
                    }
                    MiniSmsReaderHandler.getInstance().addSmsBean(readSmsBean);
                }
                break;
            case WapPay:
                // Runs on a new thread because it blocks on FlybirdWindowManager.lock until
                // another thread calls notify. Only then does it read the H5 result and exit with
                // it. A cookie is passed only when there are exactly two params. Without context
                // or params, the thread still waits before exiting.
                new Thread() {
                    @Override
                    public void run() {
                        String[] params = args.getActionParams();
                        String TAG = "phonecashiermsp#flybird";
                        LogUtils.record(
                                4,
                                TAG,
                                "FlybirdEventHandler.handleEvent.new Thread().run",
                                "MiniEventHandlerHelper wappay  start ");
                        if (context != null && params != null
                                && params.length > 0) {
                            Intent intent = new Intent(context,
                                    MiniWebActivity.class);
                            Bundle b = new Bundle();
                            String url = params[0];
                            b.putString("url", url);
                            b.putString("type", "wappay");
                            if (params.length == 2) {
                                String cookie = params[1];
                                b.putString("cookie", cookie);
                            }
                            b.putBoolean("from_mcashier", true);
                            intent.putExtras(b);
                            currentIFormShower.openActivity(intent, null);
                        }

                        synchronized (FlybirdWindowManager.lock) {
                            try {
                                LogUtils.record(
                                        4,
                                        TAG,
                                        "FlybirdEventHandler.handleEvent.new Thread().run",
                                        " MiniEventHandlerHelper wappay  wait ");
                                FlybirdWindowManager.lock.wait();
                            } catch (InterruptedException e) {
                                LogUtils.printExceptionStackTrace(e);
                            }
                        }
                        LogUtils.record(
                                4,
                                TAG,
                                "FlybirdEventHandler.handleEvent.new Thread().run",
                                " MiniEventHandlerHelper wappay  notify ");

                        // 得到返回的H5支付结果并退出
                        String payResult = Result.getH5Result();
                        windowManager.exit(payResult);
                    }

                }.start();
                break;

            case OpenWeb:
                new Thread() {
                    @Override
                    public void run() {
                        String[] params = args.getActionParams();
                        // A URL containing the checked scheme is opened as a browsable VIEW
                        // intent, and the payment exits right away without waiting. The title
                        // defaults to the built-in text when only one param is given.
                        String url = params[0];
                        String title = "服务协议";
                        if (params.length > 1) {
                            title = params[1];
                        }

                        if (null != url && url.contains("alipays://")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url.toString());
                            intent.setData(content_url);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            currentIFormShower.openActivity(intent, null);
                            windowManager.exit(null);
                        } else {
                            // Other URLs open in MiniWebActivity, and the thread waits on the
                            // shared lock until notified. It then exits only if the stack has no
                            // current default window, so a form still on screen is kept.
                            GlobalContext.getInstance().setOnPauseSendFbTimeout(false);
                            Intent intent = new Intent(context, MiniWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            intent.putExtra("type", "openweb");
                            currentIFormShower.openActivity(intent, null);
                            synchronized (FlybirdWindowManager.lock) {
                                try {
                                    LogUtils.record(4,
                                            "phonecashiermsp#flybird",
                                            "FlybirdEventHandler.handleEvent.new Thread().run",
                                            " MiniEventHandlerHelper wappay  wait ");
                                    FlybirdWindowManager.lock.wait();
                                } catch (InterruptedException e) {
                                    LogUtils.printExceptionStackTrace(e);
                                }
                            }
                            if (windowManager.getFrameStack().getCurrentDefaultWindow() == null) {
                                windowManager.exit(null);
                            }
                        }

                    }

                }.start();
                break;

            case Operation:
                actionParams = args.getActionParams();
                // params[0] 认证类型 fp wear
                if (actionParams == null) {
                    break;
                }
                // The fingerprint outcome goes back to HardwarePayUtil. "true" sends type 603, and
                // any other value sends type 604 with the decoded params[2]. If decoding fails,
                // 604 is sent without data.
                if (TextUtils.equals(actionParams[0], "fp")) {// 指纹返回认证结果
                    boolean res = TextUtils.equals(actionParams[1].trim(), "true");
                    if (res) {
                        JSONObject jo = new JSONObject();
                        jo.put("bizId", bizId);
                        jo.put("type", 603);
                        HardwarePayUtil//
                                .getInstance()//
                                .execute(//
                                        currentIFormShower.getShowerActivity(),//
                                        1,//
                                        jo.toString());
                    } else {
                        JSONObject jo = new JSONObject();
                        jo.put("bizId", bizId);
                        jo.put("type", 604);
                        try {
                            jo.put("data", URLDecoder.decode(actionParams[2], "utf-8"));
                        } catch (Exception e) {
                        }
                        HardwarePayUtil//
                                .getInstance()//
                                .execute(//
                                        currentIFormShower.getShowerActivity(),//
                                        1,//
                                        jo.toString());
                    }
                } else if (TextUtils.equals(actionParams[0], "wear")) { // 手环返回认证结果
                    // The bracelet callback always sends type 503. "true" gives result 100.
                    // "false" first sends type 4 with the decoded data and then 100. The query
                    // value maps params[2] so that "true" gives 100, "false" gives 200, and
                    // anything else gives -1. Any other params[1] sends 503 with no result.
                    final JSONObject callBackJO = new JSONObject();
                    callBackJO.put("type", 503);
                    boolean td = TextUtils.equals(actionParams[1].trim(), "true");
                    if (td) {
                        callBackJO.put("result", 100);
                    } else if (TextUtils.equals((actionParams[1].trim()), "false")) {
                        JSONObject jo = new JSONObject();
                        jo.put("type", 4);
                        try {
                            // 解码
                            jo.put("data", URLDecoder.decode(actionParams[2], "utf-8"));
                        } catch (Exception e) {
                        }

                        HardwarePayUtil.getInstance().execute(context, 2, jo);
                        callBackJO.put("result", 100);
                    } else if (TextUtils.equals((actionParams[1].trim()), PayOptEnum.query.name())) {
                        if (TextUtils.equals((actionParams[2].trim()), "true")) {
                            callBackJO.put("result", 100);
                        } else if (TextUtils.equals((actionParams[2].trim()), "false")) {
                            callBackJO.put("result", 200);
                        } else {
                            callBackJO.put("result", -1);
                        }
                    }
                    HardwarePayUtil.getInstance().execute(context, 2, callBackJO);
                }
                break;

            case OpenUrl:
                // These params come from the event type, not the action. When the wallet app is
                // detected, strs[0] is opened as a VIEW intent, and otherwise a fixed help page is
                // opened. A second param equal to "1" then exits the payment.
                String[] strs = type.getParams();
                if (strs != null && strs.length > 0) {
                    boolean showGoBack = DeviceInfo.hasAlipayWallet(context);//检测支付宝钱包是否安装
                    if (showGoBack) {
                        String toOpenUri = strs[0];

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(toOpenUri.toString());
                        intent.setData(content_url);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        currentIFormShower.openActivity(intent, null);

                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("https://ds.alipay.com/help/guide.htm?page=forgotpwd");
                        intent.setData(content_url);
                        currentIFormShower.openActivity(intent, null);
                    }
                }
                if (strs != null && strs.length > 1) {
                    String show = strs[1];
                    if (show != null && show.equals("1")) {
                        windowManager.exit(null);
                    }
                }
                break;
            case Redo:
                //重新做支付，往logic层发consult,并加载loading表单
                MspMessage msg = new MspMessage();
                currentIFormShower.showLoading();
                msg.mType = 11;
                msg.mWhat = 1002;
                msg.mBizId = bizId;

                MsgSubject.getInstance().distributeMessage(msg);
                showPrePageLoading();
                break;

            case ReturnData:
                // The exit result is built by FlybirdWindowFrame.getCallResult from the action's
                // raw params string.
                String strs1 = args.getParams();
                String result = FlybirdWindowFrame.getCallResult(strs1);
                windowManager.exit(result);
                break;

            case ScanFace:
                // The listener is passed on so the face result can come back through it.
                MspAssistUtil.faceAuth(args.getActionData(), eventListener);
                break;

            case Share:
                // params[0] is not read. params[1] is the URL, added only when non-empty,
                // params[2] is the content, always added, and params[3] is an optional title.
                // Fewer than three params skips sharing.
                params = args.getActionParams();
                if (null != params && params.length >= 3) {
                    // prepare the param
                    final JSONObject shareJson = new JSONObject();
                    String url = params[1];
                    if (!TextUtils.isEmpty(url)) {
                        shareJson.put("url", url);
                    }
                    String content = params[2];
                    shareJson.put("content", content);
                    if (params.length >= 4) {
                        String title = params[3];
                        if (!TextUtils.isEmpty(title)) {
                            shareJson.put("title", title);
                        }
                    }
                    // the ui operation should be done in UI thread
                    currentIFormShower.getShowerActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MspAssistUtil.share(currentIFormShower.getShowerActivity(), shareJson);
                        }
                    });
                }
                break;
            case ReadPhoneNum:
                try {
                    // A leading "+86" is stripped, so "+86123" becomes "123", and the form gets
                    // 'phonenum=123'. Any failure, such as no number or no permission, is
                    // swallowed and the form gets nothing.
                    TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String phoneNum = tMgr.getLine1Number();
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.substring(3);
                    }
                    StringBuilder readPhoneNumBuilder = new StringBuilder();
                    readPhoneNumBuilder.append("'");
                    readPhoneNumBuilder.append("phonenum=");
                    readPhoneNumBuilder.append(phoneNum);
                    readPhoneNumBuilder.append("'");
                    MspAssistUtil.backToFlyBird(readPhoneNumBuilder.toString());
                } catch (Exception e) {
                }
                break;
            case PayNetworkError:
                try {
                    // Shows the network error text with a single button whose action is Exit. If
                    // the dialog cannot be built or shown, the payment exits at once.
                    String msg_T = context.getString(ResUtils.getStringId("mini_net_error"));
                    List<FlybirdDialogButton> fBDBItems = new ArrayList<FlybirdDialogButton>();
                    FlybirdDialogButton item = new FlybirdDialogButton();
                    item.text = "确定";
                    item.action = new FlybirdActionType(FlybirdActionType.Type.Exit);
                    fBDBItems.add(item);
                    currentIFormShower.showDialog(null, msg_T, fBDBItems);
                } catch (Throwable e) {
                    windowManager.exit(null);
                }
                break;
            case None:
                // Clears the mask that Back, Bnvb, ReLoad or Submit may have added.
                currentIFormShower.removeMaskView();
                break;
            case Alipay:
                try {
                    // Builds an order suffix from the trade's external info plus each entry of
                    // action.params. If the info already contains =" the values are quoted. For
                    // example, a="1" with {b:2} gives a="1"&b="2", while a=1 gives a=1&b=2.
                    // Nothing happens without "params".
                    TradeManager tradeManager = TradeManager.getInstance();
                    Trade trade = tradeManager.getTradeByBizId(bizId);
                    json = new JSONObject(args.getActionData());
                    actionJson = json.optJSONObject("action");
                    if (actionJson.has("params")) {
                        JSONObject array = actionJson.optJSONObject("params");
                        Iterator<?> iter = array.keys();
                        String externalinfo_mobile = trade.getExternalInfo();
                        StringBuilder strb = new StringBuilder();
                        strb.append(externalinfo_mobile);
                        while (iter.hasNext()) {
                            String param = (String)iter.next();
                            String value = array.getString(param);
                            if (externalinfo_mobile.contains("=\"")) {
                                strb.append("&").append(param).append("=\"").append(value).append("\"");
                            } else {
                                strb.append("&").append(param).append("=").append(value);
                            }
                        }
                        // The session is keyed by the hash of the original info and of the
                        // extended string. That same extended-string hash is sent as
                        // certPaySession and used to look up the callback URL.
                        CertPayManager.getInstance(context).updateCertPaySession(externalinfo_mobile.hashCode() + "", strb.toString().hashCode() + "");
                        try {
                            String loadtxt = MspAssistUtil.getContext().getString(ResUtils.getStringId("mini_loading_certpay"));
                            currentIFormShower.showLoading(loadtxt);
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                        // The deep link carries the encoded suffix, the session hash, an optional
                        // encoded callback URL, this process id and the package name.
                        StringBuilder toOpenUrl = new StringBuilder();
                        toOpenUrl.append("alipays://platformapi/startApp?appId=20000125&orderSuffix=")
                                .append(URLEncoder.encode(strb.toString(), "utf8")).append("&certPaySession=").append(strb.toString().hashCode());
                        String callBackUrl = CertPayManager.getInstance(context).getCallBackUrl(strb.toString().hashCode() + "");
                        if (callBackUrl != null) {
                            toOpenUrl.append("&certPayCallBackUrl=");
                            toOpenUrl.append(URLEncoder.encode(callBackUrl, "utf8"));
                        }
                        toOpenUrl.append("&certPaypid=").append(android.os.Process.myPid());
                        toOpenUrl.append("&packageName=").append(currentIFormShower.getShowerActivity().getPackageName());
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(toOpenUrl.toString());
                        i.setData(content_url);
                        i.addCategory("android.intent.category.BROWSABLE");
                        currentIFormShower.openActivity(i, null);
                    }

                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                break;
        }
        return true;
    }

    /**
     * Returns true only when the action text contains "/forward/setting" and the local container
     * was created after dismissing loading. Any failure is logged and returns false, so the submit
     * is sent normally.
     */
    private boolean filterLocalEvent(String actiionStr) {
        try {
            if (null == actiionStr || !actiionStr.contains("/forward/setting")) {
                //未打开本地表单
                return false;
            }
            windowManager.getCurrentIFormShower().dismissLoading();
            windowManager.createLocalViewContainer();
            return true;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            StatisticManager.putFieldError("ex", "filterLocalEvent", e);
        }
        return false;
    }

    /**
     * The card number reaches the form as 'data=<number>'. The log line deliberately omits the
     * number.
     */
    public void onReadSuccess(String cardNo) {
        MspAssistUtil.backToFlyBird("'data=" + cardNo + "'");
        LogUtils.record(
                4,
                "phonecashiermsp#flybird",
                "FlybirdEventHandler.onReadSuccess",
                "card number read");
    }

    /**
     * Starts one fingerprint authentication. It resets the retry and dialog state, removes any
     * earlier fingerprint receivers, and registers a status receiver and a result receiver. It may
     * show a native dialog, then sends requestData. actionParams[1] names the submit action for
     * success, and actionParams[3], if present, is the dialog text.
     */
    private void handleFpAuthResponse(final String[] actionParams, final Context context,
                                      final String requestData,
                                      final JSONObject params,
                                      final boolean isNativeValidate,
                                      final boolean isSamsungFPPay) {
        final String action = actionParams[1];
        String msg = null;
        if (actionParams.length > 3) {
            msg = actionParams[3];
        }
        LogUtils.record(
                1,
                "phonecashiermsp#fingerprint",
                "FlybirdEventHandler.handleFPAuthResponseReceiver",
                "指纹支付 isNativeValidate:" + isNativeValidate
                        + " isSamsungFPPay:" + isSamsungFPPay
                        + " params:" + params);
        retryCount = 0;
        validateDialog = null;
        isSamsungFpPay = isSamsungFPPay;
        final FlybirdIFormShower currentFormShower = windowManager.getCurrentIFormShower();
        //已存在Receiver则先移除
        toUnregisterReceiver();
        //实例化fingerprint status 广播
        fpStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Code 2 marks the flow as isSamsungFpPay. The dialog then shows the validating
                // text, or, without a dialog, the form is told status 0002. Codes 100, 102, 103
                // and 113 are only logged here, since the result receiver acts on them.
                int result = intent.getIntExtra(
                        "com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_VALUE", 0);
                LogUtils.record(
                        1,
                        "phonecashiermsp#fingerprint",
                        "FlybirdEventHandler.fpStatusReceiver.onReceive",
                        "指纹传感器状态变化 :" + result);
                switch (result) {
                    case 2: //指纹认证中
                        isSamsungFpPay = true;
                        if (null != validateDialog) {
                            validateDialog
                                    .updateMsg(
                                            context.getString(ResUtils.getStringId("flybird_fp_validating")),
                                            0, Color.BLACK);
                        } else {
                            String template = "('status=0002')";
                            executeEvent("fp", FlybirdActionType.Type.Bncb,
                                    template);
                        }
                        break;
                    case 100:
                    case 102:
                    case 103:
                    case 113:
                        LogUtils//
                                .record(//
                                        1, //
                                        "phonecashiermsp#fingerprint", //
                                        "FlybirdEventHandler.fpStatusReceiver.onReceive", //
                                        "指纹支付状态变化 :" + result);
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(
                "com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_ACTION");//
        context.registerReceiver(fpStatusReceiver, filter);

        //实例化fingerprint result 广播
        fpResultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int result = intent.getIntExtra("result", 9999);
                LogUtils.record(
                        1,
                        "phonecashier#fingerprint",
                        "FlybirdEventHandler.fpResultReceiver.onReceive",
                        "指纹校验广播结果:" + result);

                // When isSamsungFpPay is false, a 101 with the screen off is treated as 113 and
                // every other result is ignored. With the flag false and the screen on, even 100
                // returns here, so only the forced-fallback path runs on that path.
                if (!isSamsungFpPay) {
                    PowerManager pm = (PowerManager) context
                            .getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOn = pm.isScreenOn();
                    // 屏幕关闭时的101按113处理
                    if (!isScreenOn && result == 101) {
                        result = 113;
                    }
                    if (result != 113) {
                        return;
                    }
                }

                String forcePwd = "false";
                final JSONObject contentJO = new JSONObject();
                contentJO.put("maxretrytime", String.valueOf(1));
                switch (result) {
                    // On success, the form gets status 0003. With a dialog, the success text is
                    // shown for 1000 ms before dismissal and the submit is delayed to 1010 ms by
                    // distributeAuthResult. Without a dialog, a mask is added and the submit goes
                    // after 10 ms. The result is merged with the original "param" object.
                    case 100://OK
                        final String mSubmitValue = intent
                                .getStringExtra("data");
                        final String vendor = String.valueOf(intent
                                .getIntExtra("vendor", 0));
                        final String protocolVersion = String.valueOf(intent
                                .getIntExtra("protocolVersion", 0));
                        final String protocolType = String.valueOf(intent
                                .getIntExtra("protocolType", 0));
                        final String deviceId = intent.getStringExtra("deviceId");
                        contentJO.put("fingerpwd", mSubmitValue);
                        contentJO.put("forcePwd", forcePwd);
                        contentJO.put("vendor", vendor);
                        contentJO.put("protocolVersion", protocolVersion);
                        contentJO.put("protocolType", protocolType);
                        contentJO.put("deviceId", deviceId);

                        executeEvent("fp", FlybirdActionType.Type.Bncb,
                                "('status=0003')");

                        int delay = 0;
                        if (null != validateDialog) {
                            validateDialog
                                    .updateMsg(
                                            context.getString(ResUtils.getStringId("flybird_fp_val_ok")),
                                            0, Color.BLACK);
                            validateDialog.setValidateResult(true);
                            final int dialogDelay = 1000;
                            delay = dialogDelay;
                            validateDialog.dismiss(dialogDelay);
                            validateDialog = null;
                        } else if (currentFormShower != null) {
                            currentFormShower.addMaskView();
                        }
                        distributeAuthResult(action, JsonUtils.merge(contentJO, params), this, delay);
                        toUnregisterReceiver();
                        break;

                    // Reached only with isSamsungFpPay true. It ends the flow with status 0009 and
                    // removes both receivers.
                    case 102:
                        if (isSamsungFpPay) {
                            executeEvent("fp", FlybirdActionType.Type.Bncb,
                                    "('status=0009')");
                            toUnregisterReceiver();
                        }
                        break;

                    // The missing break is deliberate: 113 sets retryCount to 3 and falls into the
                    // failure handling, which then always takes the password-fallback branch.
                    case 113:
                        retryCount = 3;
                    case 103:
                    default:
                        // 121 is ignored and leaves the receivers registered for the next result.
                        if (result == 121) {
                            break;
                        }
                        // Fallback shows the failure text with the code, for example "[103]",
                        // dismisses the dialog after 600 ms, and tells the form status 0004. The
                        // retry branch increments the count and sends the same requestData again.
                        if (retryCount >= 2) {
                            if (null != validateDialog) {
                                validateDialog.showAnimation();
                                validateDialog
                                        .updateMsg(
                                                context.getString(ResUtils.getStringId("flybird_fp_val_failed"))
                                                        + "转密码支付" + "[" + result + "]",
                                                0, Color.RED);
                                final int dialogDelay = 600;
                                validateDialog.dismiss(dialogDelay);
                                validateDialog = null;
                            }

                            executeEvent(
                                    "fp",
                                    FlybirdActionType.Type.Bncb,
                                    "('status=0004')"
                            );
                            toUnregisterReceiver();
                        } else {
                            if (null != validateDialog) {
                                validateDialog.showAnimation();
                                validateDialog
                                        .updateMsg(
                                                context.getString(ResUtils.getStringId("flybird_fp_val_failed"))
                                                        + "[" + result + "]",
                                                0, Color.RED);
                            }

                            retryCount += 1;
                            HardwarePayUtil//
                                    .getInstance()//
                                    .execute(//
                                            context,//
                                            1, //
                                            requestData);
                            // Uses the captured argument, not the field the status receiver may
                            // change, so without a dialog the form is told status 0005 on each
                            // retry unless the caller started the isSamsungFPPay path.
                            if (null == validateDialog && !isSamsungFPPay) {
                                // 未经过本地校验，通知前台提示校验失败
                                executeEvent("fp", FlybirdActionType.Type.Bncb,
                                        "('status=0005')");
                            }
                        }
                        break;
                }
            }
        };

        if (isNativeValidate) {
            final String s = msg;
            // The dialog is built on the UI thread and only for the non-isSamsungFPPay path. Its
            // actions are handled as follows: 100 shows an empty loading, 0 sends status 0009, and
            // 2 sends 0004. Any other action sends a loc:back Back event unless validation already
            // succeeded. Every action then removes both fingerprint receivers.
            currentFormShower.getShowerActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!isSamsungFPPay) {
                                validateDialog = new HardwarePayValidateDialog();
                                validateDialog.showDialog(currentFormShower.getShowerActivity(),
                                        1, s,
                                        new HardwarePayValidateDialog.DialogButtonActionListener() {
                                            @Override
                                            public void onAction(int type) {
                                                if (type == 100) {
                                                    if (currentFormShower != null) {
                                                        currentFormShower.showLoading("");
                                                    }
                                                } else if (type == 0) {
                                                    String params = "('status=0009')";
                                                    executeEvent("fp", FlybirdActionType.Type.Bncb,
                                                            params);
                                                } else if (type == 2) {
                                                    String params = "('status=0004')";
                                                    executeEvent(
                                                            "fp",
                                                            FlybirdActionType.Type.Bncb,
                                                            params
                                                    );
                                                } else {
                                                    if (null != validateDialog && !validateDialog.isValidateOk()) {
                                                        String params = "{\"action\":{\"name\":\"loc:back\"}}";
                                                        executeEvent(
                                                                "fp",
                                                                FlybirdActionType.Type.Back,
                                                                params);
                                                    }
                                                }
                                                toUnregisterReceiver();
                                            }
                                        });
                            }
                        }
                    });
        }

        IntentFilter intentFilter = new IntentFilter(); // 创建intent对象
        intentFilter.addAction("fingerprint_authenticate_result"); //为intent添加action属性
        // Receivers are registered before the request is sent so that an early result is not
        // missed.
        LocalBroadcastManager.getInstance(FlybirdEventHandler.this.context).registerReceiver(fpResultReceiver, intentFilter); // 动态注册BroadcastReceiver
        HardwarePayUtil.getInstance().execute(context, //
                1, requestData);

    }

    /**
     * Starts one bracelet authentication. params is the hardware request, and paramJo holds extra
     * fields merged into the submit. Only the previous bracelet receiver is removed here, and any
     * failure while removing it is ignored.
     */
    private void handleBlAuthResponse(final String[] actionParams, final JSONObject params,
                                      final boolean isNativeValidate,
                                      final JSONObject paramJo) {

        final String msg = context.getString(ResUtils.getStringId("flybird_bl_val_ok"));
        LogUtils.record(
                1,
                "phonecashier#bracelet",
                "FlybirdEventHandler.handleBLAuthResponseReceiver",
                "FlybirdWindowManager发起支付手环校验请求");
        retryCount = 0;
        validateDialog = null;

        final FlybirdIFormShower currentFormShower = windowManager.getCurrentIFormShower();
        if (blResultReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(blResultReceiver);
            } catch (Throwable e) {

            }
        }

        blResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The result arrives as a JSON string in the "result" extra, and its "result"
                // field holds the code.
                JSONObject jo = new JSONObject(intent.getStringExtra("result"));
                if (TextUtils.equals(action, "bracelet_authenticate_result")) {
                    final int result = jo.optInt("result");
                    LogUtils.record(
                            1,
                            "phonecashiermsp#bracelet",
                            "FlybirdEventHandler.blReceiver.onReceive",
                            "手环校验广播结果:" + result);
                    // Any code other than 100 fails the flow. The dialog shows the failure with
                    // the code and is dismissed at once. The tip is the timeout text for 113, the
                    // bt-shutdown text for 123, or the generic verify-error text otherwise. It is
                    // sent with status 0005, and the receiver removes itself.
                    if (result != 100) {
                        if (null != validateDialog) {
                            validateDialog.showAnimation();
                            validateDialog
                                    .updateMsg(
                                            context.getString(ResUtils.getStringId("flybird_bl_val_failed"))
                                                    + "[" + result + "]",
                                            0, Color.RED);
                            final int delay = 0;
                            validateDialog.dismiss(delay);
                            validateDialog = null;
                        }
                        String tip = context.getString(ResUtils.getStringId("alipay_msp_bl_verify_error"));
                        if (result == 113) {
                            tip = context.getString(ResUtils.getStringId("alipay_msp_bl_timeout"));
                        } else if (result == 123) {
                            tip = context.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
                        }
                        executeEvent("bl", FlybirdActionType.Type.Bncb,
                                "('status=0005','tip=" + tip + "')");
                        LocalBroadcastManager.getInstance(FlybirdEventHandler.this.context)
                                .unregisterReceiver(this);
                    } else {
                        // On success, a dialog shows the success text and closes after 1200 ms.
                        // Without a dialog, a mask is added and the form gets status 0003.
                        if (null != validateDialog) {
                            validateDialog
                                    .updateMsg(
                                            context.getString(ResUtils.getStringId("flybird_sd_val_success")),
                                            0, Color.BLACK);
                            validateDialog.setValidateResult(true);

                            final int dialogDelay = 1200;
                            validateDialog.dismiss(dialogDelay);
                            validateDialog = null;
                        } else {
                            if (currentFormShower != null) {
                                currentFormShower.addMaskView();
                            }
                            String template = "('status=0003')";
                            executeEvent("bl", FlybirdActionType.Type.Bncb,
                                    template);
                        }
                        // The submit stores the result data under the key in actionParams[3],
                        // names the action with actionParams[1], and is delayed 1200 ms to match
                        // the dialog close.
                        final JSONObject contentJO = new JSONObject();
                        contentJO.put(actionParams[3], jo.optString("data"));
                        final JSONObject actionJSON = new JSONObject();
                        actionJSON.put("name", actionParams[1]);
                        MspMessage msg = new MspMessage();
                        msg.mBizId = bizId;
                        msg.mObj = new String[]{paramJo != null ? JsonUtils.merge(contentJO, paramJo).toString()
                                : contentJO.toString(),
                                actionJSON.toString()};
                        msg.mType = 11;
                        msg.mWhat = 2003;
                        MsgSubject.getInstance().distributeMessage(msg, 1200);

                        LocalBroadcastManager.getInstance(FlybirdEventHandler.this.context)
                                .unregisterReceiver(this);
                    }
                }
            }
        };

        if (isNativeValidate) {
            // The dialog buttons act only when the dialog is null or shown, or the type is 100.
            // Type 100 shows the verifying loading, 0 sends status 0009, and 2 sends 0005. Any
            // other type sends a loc:back Back event unless validation succeeded. Each handled
            // action then unregisters the bracelet receiver.
            currentFormShower.getShowerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    validateDialog = new HardwarePayValidateDialog();
                    validateDialog.showDialog(currentFormShower.getShowerActivity(),
                            2, msg,
                            new HardwarePayValidateDialog.DialogButtonActionListener() {
                                @Override
                                public void onAction(int type) {
                                    if (null == validateDialog || validateDialog.isShown() || type == 100) {
                                        if (type == 100) {
                                            if (currentFormShower != null) {
                                                currentFormShower.showLoading(context.getString(ResUtils.getStringId("flybird_verifying")));
                                            }
                                        } else if (type == 0) {
                                            String params = "('status=0009')";
                                            executeEvent("bl", FlybirdActionType.Type.Bncb,
                                                    params);
                                        } else if (type == 2) {
                                            String params = "('status=0005')";
                                            executeEvent("bl", FlybirdActionType.Type.Bncb,
                                                    params);
                                        } else {
                                            if (null != validateDialog && !validateDialog.isValidateOk()) {
                                                String params = "{\"action\":{\"name\":\"loc:back\"}}";
                                                executeEvent("bl", FlybirdActionType.Type.Back,
                                                        params);
                                            }
                                        }
                                        if (blResultReceiver != null) {
                                            LocalBroadcastManager.getInstance(context).unregisterReceiver(blResultReceiver);
                                        }

                                    }
                                }
                            });
                    // Right after showing, the dialog text is set again with a second argument of
                    // 200.
                    validateDialog.updateMsg(
                            context.getString(ResUtils.getStringId("flybird_bl_val_ok")),
                            200, Color.BLACK);
                }
            });
        }

        IntentFilter intentFilter = new IntentFilter(); // 创建intent对象
        intentFilter.addAction("bracelet_authenticate_result"); // 为intent添加action属性
        // Registered before the request is sent, mirroring the fingerprint flow.
        LocalBroadcastManager.getInstance(context).registerReceiver(blResultReceiver, intentFilter); // 动态注册BroadcastReceiver
        HardwarePayUtil.getInstance().execute(context, //
                2, params);

    }

    /**
     * Feeds a result back as a new action. The first argument is used only in the log. The text
     * goes into action data, the type's params are cleared, and hanleEvent runs synchronously on
     * the calling thread, usually a receiver callback.
     */
    protected void executeEvent(String bl, FlybirdActionType.Type eventType,
                                String param) {
        LogUtils.record(
                1,
                "phonecashiermsp",
                "FlybirdEventHandler.executeEvent",
                "biz:" + bl + " EventType:" + eventType + " EventData:" + param);
        FlybirdActionType fbrpcIntent = new FlybirdActionType(eventType);
        fbrpcIntent.setActionData(param);
        eventType.setParams(null);

        hanleEvent(fbrpcIntent);
    }

    /**
     * Sends the auth result with the same type 11 and what 2003 pair as a Submit, 10 ms after the
     * given delay. It then unregisters the given receiver from LocalBroadcastManager, so it only
     * suits locally registered receivers.
     */
    protected void distributeAuthResult(String action, JSONObject contentJO,//
                                        BroadcastReceiver receiver, int delay) {
        final JSONObject actionJSON = new JSONObject();
        actionJSON.put("name", action);
        MspMessage msg = new MspMessage();
        msg.mBizId = bizId;
        msg.mObj = new String[]{contentJO.toString(),
                actionJSON.toString()};
        msg.mType = 11;
        msg.mWhat = 2003;
        MsgSubject.getInstance().distributeMessage(msg, delay + 10);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Each receiver is removed from the manager it was registered with: the status receiver from
     * the Context, and the result receiver from LocalBroadcastManager. Any error, such as removing
     * an already removed Context receiver, is swallowed.
     */
    protected void toUnregisterReceiver() {
        try {
            LogUtils.record(
                    1,
                    "phonecashiermsp",
                    "FlybirdEventHandler.toUnregisterReceiver",
                    "toUnregisterReceiver");
            if (fpStatusReceiver != null) {
                context.unregisterReceiver(fpStatusReceiver);
            }
            fpStatusReceiver = null;

            if (fpResultReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(fpResultReceiver);
            }
            fpResultReceiver = null;

        } catch (Throwable e) {

        }

    }

    /**
     * Ends any running auth before the frame changes. It removes all receivers, dismisses the
     * dialog, and broadcasts UI status 0 through the shower activity. Every error is swallowed so
     * a frame change is never blocked.
     */
    public void beforeFrameChangedClean() {
        try {
            FlybirdIFormShower currentFormShower = windowManager.getCurrentIFormShower();
            toUnregisterReceiver();
            if (blResultReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(blResultReceiver);
                blResultReceiver = null;
            }
            if (validateDialog != null) {
                validateDialog.dismiss();
                validateDialog = null;
            }
            Intent intent = new Intent(
                    "com.alipay.security.mobile.alipayauthenticatorservice"
                            + ".broadcast.UI_STATUS_ACTION");
            intent.putExtra(
                    "com.alipay.security.mobile.alipayauthenticatorservice"
                            + ".broadcast.UI_STATUS_VALUE",
                    0);
            if (currentFormShower != null) {
                currentFormShower.getShowerActivity().sendBroadcast(intent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Tells the form 'pageloading=0'. This undoes the 'pageloading=1' that showPrePageLoading
     * sends after a Redo.
     */
    public void hidePrePageLoading() {
        StringBuilder builder = new StringBuilder();
        builder.append("'pageloading=0'");
        MspAssistUtil.backToFlyBird(builder.toString());
        LogUtils.record(
                4,
                "phonecashiermsp#flybird",
                "FlybirdEventHandler.hidePrePageLoading",
                "hidePrePageLoading");
    }

    /**
     * Called only after a Redo message is sent, so the form shows its own page loading while the
     * new consult runs.
     */
    private void showPrePageLoading() {
        StringBuilder builder = new StringBuilder();
        builder.append("'pageloading=1'");
        MspAssistUtil.backToFlyBird(builder.toString());
        LogUtils.record(
                4,
                "phonecashiermsp#flybird",
                "FlybirdEventHandler.showPrePageLoading",
                "showPrePageLoading");
    }
}
