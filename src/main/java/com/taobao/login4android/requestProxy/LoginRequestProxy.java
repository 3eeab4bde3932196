/*
 * Sends a signed user-info request that carries the session id and, if the response matches a
 * session error, logs in once and sends it again. invoke records the start time, and
 * invokeOffMainThread moves the work off the main thread. innerInvoke either builds the signed
 * parameters and a response processor, or goes straight to login when the session is already
 * invalid. login registers a temporary broadcast receiver and then starts the login. On success
 * the receiver re-enters invokeOffMainThread; on cancel or failure it reports the error. The
 * tryLoginTimes counter is shared by all these paths, and the processor only starts a login while
 * it is still 0.
 */
package com.taobao.login4android.requestProxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.thread.LoginThreadHelper;

import java.util.Arrays;
import java.util.HashMap;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.security.ISign;

/**
 * 这个类只提供一种功能，就是保证带sessionId请求返回会话错误的情况下，能够自动登陆后，
 * 再自动重试请求一次。
 */
public class LoginRequestProxy {

    private static final String TAG = "login.LoginRequestProxy";

    // 已经尝试登录的次数
    private int tryLoginTimes = 0;
    /**
     * Rebuilt on each innerInvoke that finds a valid session, and exposed through
     * getResponseProcessor; it stays null if only the login path has run.
     */
    private IRemoteResponseProcessor processor;

    private LoginRequestProxy() {

    }

    /**
     * Each call returns a separate proxy, so the login-attempt counter and processor are never
     * shared between requests.
     */
    public static LoginRequestProxy newInstance() {
        return new LoginRequestProxy();
    }

    /**
     * 执行远程请求
     * 
     * @param invoker 远程请求执行者。
     * @param remoteCallback 远程请求结果回调器。
     * @param timeStamp 请求时间戳
     * @param showUI 该次请求需不需要弹出登陆界面
     * @param extraData 附加参数
     */
    public void invoke(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp, final boolean showUI,
                       final Bundle extraData) {
        // Captured here so the elapsed time can be added to timeStamp when the parameters are
        // finally built, possibly after a login.
        final long startTime = System.currentTimeMillis();
        invokeOffMainThread(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
    }

    private void invokeOffMainThread(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp,
                                     final long startTime, final boolean showUI, final Bundle extraData) {
        // On the main thread the work is handed to an AsyncTask; on any other thread it runs
        // synchronously on the caller's thread.
        if (LoginThreadHelper.isMainThread()) {
            if (AppConfig.isDebug()) {
                LoginTLogAdapter.i(TAG, "call from main thread. Start new AsyncTask");
            }
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
                    return null;
                }
            }.execute();
        } else {
            if (AppConfig.isDebug()) {
                LoginTLogAdapter.i(TAG, "call from subthread. retain current thread");
            }
            innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
        }
    }

    private void innerInvoke(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp,
                             final long startTime, final boolean showUI, final Bundle extraData) {
        // If either invoker or callback is null, nothing happens and no error is reported.
        if (invoker != null && remoteCallback != null) {
            if (Login.checkSessionValid()) {
                // 传入的时间戳加上调用后已经过去的时间
                final String requestParams = getRemoteRequestParams(System.currentTimeMillis() + timeStamp - startTime);
                processor = new IRemoteResponseProcessor() {

                    @Override
                    public void processResponse(Object result, Object[] sessionErrorCodes, IRemoteErrorCallback callback, Object... params) {
                        // Login is tried only while no attempt has been made and result equals one
                        // of the session codes (List.contains uses equals); any other response
                        // goes to onError with the response params.
                        if (tryLoginTimes == 0 && Arrays.asList(sessionErrorCodes).contains(result)) {
                            // 此处模拟一次登陆
                            login(invoker, remoteCallback, timeStamp, startTime, showUI, extraData, params);
                        } else {
                            remoteCallback.onError(params);
                        }
                    }
                };
                // The invoker receives the processor and is expected to pass the response to
                // processResponse.
                invoker.invoke(requestParams, processor, remoteCallback);
            } else {
                // 当前session无效，先登录
                login(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
            }
        }
    }

    public IRemoteResponseProcessor getResponseProcessor() {
        return processor;
    }

    /**
     * 执行一次模拟登陆。其实底下调用代码是Login.login接口
     * 
     * @param invoker 远程请求执行者。
     * @param remoteCallback 远程请求结果回调器。
     * @param timeStamp 请求时间戳
     * @param showUI 该次请求需不需要弹出登陆界面
     * @param extraData 附加参数
     * @param params 调用带上的其余参数
     */
    private void login(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp, final long startTime,
                       final boolean showUI, final Bundle extraData, final Object... params) {
        // The receiver unregisters itself on success, cancel or failure; any other login action
        // leaves it registered and waiting.
        BroadcastReceiver tempReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // The broadcast action string must match a LoginAction constant name.
                    LoginAction loginAction = LoginAction.valueOf(action);
                    if (loginAction != null) {
                        switch (loginAction) {
                        case NOTIFY_LOGIN_SUCCESS:
                            // 登陆登陆成功
                            // Marks the single allowed login attempt as used.
                            tryLoginTimes = 1;
                            // The retry re-enters the full path, so session validity is checked
                            // again and new signed parameters are built with a fresh timestamp.
                            invokeOffMainThread(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
                            LoginBroadcastHelper.unregisterLoginReceiver(DataProviderHolder.getApplicationContext(), this);
                            break;
                        case NOTIFY_LOGIN_CANCEL:
                        case NOTIFY_LOGIN_FAILED:
                            // 登陆取消或者登陆失败
                            remoteCallback.onError(params);
                            // The attempt is marked as used even on failure, so a later session
                            // error on this proxy reports the error instead of logging in again.
                            tryLoginTimes = 1;
                            LoginBroadcastHelper.unregisterLoginReceiver(DataProviderHolder.getApplicationContext(), this);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        };
        // Registered before Login.login so a result broadcast sent during that call is still
        // received.
        LoginBroadcastHelper.registerLoginReceiver(DataProviderHolder.getApplicationContext(), tempReceiver);
        Login.login(showUI, extraData);
    }

    /**
     * 生成一个JSON 字符串代表请求参数
     */
    private String getRemoteRequestParams(long requestTimeStamp) {
        // Collects session, device and app values into a map, signs the map with the SDK signer,
        // then serialises it to JSON.
        ISession session = SessionManager.getInstance(DataProviderHolder.getApplicationContext());
        ISign sign = SDKConfig.a().c();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ecode", session.getEcode());
        params.put("data", "{nick=" + session.getNick() + "}");
        params.put("t", String.valueOf(requestTimeStamp));
        params.put("api", "mtop.user.getUserSimple");
        params.put("v", "1.0");
        params.put("sid", session.getSid());
        params.put("ttid", DataProviderHolder.getDataProvider().getTTID());
        params.put("deviceId", DataProviderHolder.getDataProvider().getDeviceId());
        params.put("appKey", DataProviderHolder.getDataProvider().getAppkey());
        String sign1 = sign.getMtopSignApi4(params, DataProviderHolder.getDataProvider().getAppkey());
        if (AppConfig.isDebug()) {
            LoginTLogAdapter.d(TAG, "getSign sign=" + sign1);
        }
        // ecode takes part in the signature but is removed before sending, and the resulting sign
        // value is added in its place.
        params.remove("ecode");
        params.put("sign", sign1);
        // Serialises the HashMap, so key order in the JSON is not fixed.
        String result = JSON.toJSONString(params);
        if (AppConfig.isDebug()) {
            LoginTLogAdapter.d(TAG, "requestParams json=" + result);
        }
        return result;
    }
}
