/*
 * Wraps the login SDK. init sets up the SDK with an environment mapped from the config, initUI
 * registers a broadcast receiver, and the login and logout methods trigger SDK actions on the main
 * dispatch queue. Callers' callbacks are wrapped in QueueLoginCallback and held in callbackList
 * until the next login broadcast. The receiver then calls the global rootCallback first and drains
 * the list, so each queued callback fires once. initUI registers against the application context
 * that init stores.
 */
package com.taobao.android.loginbusiness;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.RunQueueContext;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @Comment : 对外接口入口, 初始化login，注册、注销状态广播接收器，触发登录动作
 */
public class TaobaoLogin implements ITaobaoLogin {
    public static final String LOG = "TaoBaoLogin";
    /**
     * Created lazily under the class lock by getInstance; the constructor is private.
     */
    private static ITaobaoLogin instance;
    /**
     * The single receiver for login broadcasts. Registering again first unregisters the previous
     * one, so events are not delivered twice.
     */
    private BroadcastReceiver localReceiver;
    private Context applicationContext;
    /**
     * Receives every broadcast event before the queued callbacks; it is null when no global
     * callback is set.
     */
    private ILoginCallBack rootCallback;
    private boolean mIsDebug = false;
    /**
     * Guarded by lock. Holds one-shot wrappers that copyCallback drains on every broadcast event,
     * whatever the event type.
     */
    private final List<ILoginCallBack> callbackList = new LinkedList<ILoginCallBack>();
    private final Object lock = new Object();

    private TaobaoLogin() {
    }

    public synchronized static ITaobaoLogin getInstance() {
        if (null == instance) {
            instance = new TaobaoLogin();
        }
        return instance;
    }

    @Override
    public ITaobaoLogin turnOnDebug() {
        mIsDebug = true;
        return this;
    }

    @Override
    public ITaobaoLogin init(Application application, LoginConfig loginConfig) {
        if (application == null || loginConfig == null) {
            throw new IllegalArgumentException("application or config is null");
        }
        applicationContext = application.getApplicationContext();
        // ONLINE is the fallback when the config has no environment; DAILY maps to DEV and
        // PRE_RELEASE to PRE.
        LoginEnvType loginEnvType = LoginEnvType.ONLINE;

        LoginConfig.Env env = loginConfig.getEnv();
        if (env != null) {

            switch (env) {
                case DAILY:
                    loginEnvType = LoginEnvType.DEV;
                    break;
                case PRE_RELEASE:
                    loginEnvType = LoginEnvType.PRE;
                    break;
                case RELEASE:
                    loginEnvType = LoginEnvType.ONLINE;
                    break;
            }
        }

        Login.init(applicationContext, loginConfig.getTtid(), loginConfig.getVersion(), loginEnvType, loginConfig.getProvider());
        return this;
    }

    @Override
    public ITaobaoLogin initUI(LoginUIContext loginContext) {
        registerLocalReceiver();
        if (null != loginContext) {
            loginContext.initAliUserLogin();
        }
        return this;
    }

    @Override
    public ITaobaoLogin registerLoginReceiver(Activity stack, BroadcastReceiver loginBroadcastReceiver) {
        if (null != stack) {
            LoginBroadcastHelper.registerLoginReceiver(stack, loginBroadcastReceiver);
        }
        return this;
    }

    @Override
    public ITaobaoLogin unregisterLoginReceiver(Activity ctx, BroadcastReceiver loginBroadcastReceiver) {
        if (null != ctx) {
            LoginBroadcastHelper.unregisterLoginReceiver(ctx, loginBroadcastReceiver);
        }

        return this;
    }


    @Override
    public ITaobaoLogin registerGlobalCallback(ILoginCallBack callback) {
        this.rootCallback = callback;
        return this;
    }

    //注销
    @Override
    public ITaobaoLogin unregisterGlobalCallback() {
        this.rootCallback = null;
        return this;
    }

    /**
     * 本地通知：
     * <0> 收到通知后，回调业务方提供的回调
     * */
    private synchronized ITaobaoLogin registerLocalReceiver() {
        if (this.localReceiver != null) {
            unregisterLocalReceiver();
        }
        // isInLogin is not overridden here, so that event keeps LoginCallBack's empty body and
        // reaches neither the global nor the queued callbacks through this receiver.
        this.localReceiver = new DefaultLoginBroadcastReceiver(new LoginCallBack() {

            /**
             * 登录成功
             * */
            @Override
            public void onSuccess() {
                if (mIsDebug) {
                    Log.d(LOG, "NOTIFY_LOGIN_SUCCESS");
                }

                // The global callback runs before the queued ones, and it runs on every broadcast,
                // not only those this class triggered.
                if (rootCallback != null) {
                    rootCallback.onSuccess();
                }

                doOnSuccess();
            }

            /**
             * 登录失败
             * */
            @Override
            public void onFailed() {
                if (mIsDebug) {
                    Log.d(LOG, "NOTIFY_LOGIN_FAILED");
                }

                if (rootCallback != null) {
                    rootCallback.onFailed();
                }

                doOnFailed();
            }

            //取消
            @Override
            public void onCancel() {
                if (mIsDebug) {
                    Log.d(LOG, "NOTIFY_LOGIN_CANCEL");
                }

                if (rootCallback != null) {
                    rootCallback.onCancel();
                }

                doOnCancel();
            }

            //注销
            @Override
            public void onLogout() {
                if (mIsDebug) {
                    Log.d(LOG, "NOTIFY_LOGOUT");
                }

                if (rootCallback != null) {
                    rootCallback.onLogout();
                }

                doOnLogout();
            }
        });

        LoginBroadcastHelper.registerLoginReceiver(applicationContext, localReceiver);
        return this;
    }

    private synchronized ITaobaoLogin unregisterLocalReceiver() {
        if (this.localReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(applicationContext, localReceiver);
            this.localReceiver = null;
        }

        return this;
    }

    @Override
    public void autoLogin(ILoginCallBack loginCallBack) {
        toLogin(loginCallBack, false);
    }

    //触发登录动作
    @Override
    public void login(ILoginCallBack loginCallBack) {
        toLogin(loginCallBack, true);
    }


    /**
     * <0> 判断是否已登录，是则回调
     * <1> 判断是否正在登录，是则回调
     * <2> 发起登录操作，
     * 将回调加入等待队列，登录成功，登录失败，登录中，会回调此对象
     * */
    private void toLogin(final ILoginCallBack loginCallBack, final boolean showLoginUI) {
        // When already logged in, onSuccess fires at once, nothing is queued and the global
        // callback is not called.
        if (TaobaoLoginUserInfo.isLogin()) {
            if (null != loginCallBack) {
                loginCallBack.onSuccess();
            }
            return;
        }

        // A login already in progress reports isInLogin and returns without queuing, so this
        // callback never hears the outcome.
        if (LoginStatus.isLogining()) {
            if (null != loginCallBack) {
                loginCallBack.isInLogin();
            }
            return;
        }


        //将loginCallBack加入等待队列，登录成功，登录失败，登录中，会回调此对象
        if (loginCallBack != null) {
            addCallback(loginCallBack);
        }

        // The SDK login is started on the main dispatch queue; showLoginUI is true for login and
        // false for autoLogin.
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.login(showLoginUI);
            }
        });
    }

    @Override
    public void loginUntilDone(final ILoginCallBack loginCallBack, final boolean showLoginUI) {

        // Unlike toLogin, an existing session here also notifies the global callback.
        if (TaobaoLoginUserInfo.isLogin()) {
            if (null != loginCallBack) {
                loginCallBack.onSuccess();
            }

            if (rootCallback != null) {
                rootCallback.onSuccess();

            }
            return;
        }

        // The callback is queued even while a login is in progress, so it does receive the
        // outcome. It is also told isInLogin, and the SDK login is requested again.
        if (loginCallBack != null) {
            addCallback(loginCallBack);
        }

        if (LoginStatus.isLogining() && null != loginCallBack) {
            loginCallBack.isInLogin();
        }

        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.login(showLoginUI);
            }
        });
    }

    @Override
    public void logoutThenLogin(final ILoginCallBack loginCallBack, @NotNull final Context context) {
        // addCallback ignores a null callback. A queued one fires on the next broadcast, which may
        // be onLogout rather than a login result.
        addCallback(loginCallBack);

        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(context);
            }
        });
    }

    @Override
    public void logout(ILoginCallBack loginCallBack) {
        addCallback(loginCallBack);

        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                // Without a context, null is passed to the SDK.
                Login.logout(null);
            }
        });

    }

    @Override
    public void logout() {
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(null);
            }
        });
    }

    @Override
    public void release() {
        // Queued callbacks stay in callbackList; only the receiver and the global callback are
        // dropped.
        unregisterLocalReceiver();
        unregisterGlobalCallback();
    }

    private void addCallback(ILoginCallBack callBack) {
        synchronized (lock) {
            if (callBack != null) {
                // Every callback is wrapped, so its events go through its own RunQueueContext.
                QueueLoginCallback initLogInCallBack = new QueueLoginCallback(callBack);
                callbackList.add(initLogInCallBack);
            }

        }
    }

    private List<ILoginCallBack> copyCallback() {
        synchronized (lock) {
            // Copy and clear happen together under the lock, so each queued callback is taken by
            // exactly one event. Callbacks added during dispatch wait for the next event.
            List<ILoginCallBack> newList = new ArrayList<ILoginCallBack>(callbackList);
            callbackList.clear();
            return newList;
        }
    }


    /**
     * 登录成功时, 执行所有回调的 onSuccess()
     * */
    private void doOnSuccess() {
        // Iterating the detached copy lets callbacks queue new ones without touching the list
        // being iterated.
        List<ILoginCallBack> list = copyCallback();
        if (!list.isEmpty()) {
            Iterator<ILoginCallBack> iterator = list.iterator();
            while (iterator.hasNext()) {
                ILoginCallBack loginCallBack = iterator.next();
                loginCallBack.onSuccess();
            }
        }

    }

    private void doOnFailed() {
        List<ILoginCallBack> list = copyCallback();
        if (!list.isEmpty()) {
            Iterator<ILoginCallBack> iterator = list.iterator();
            while (iterator.hasNext()) {
                ILoginCallBack loginCallBack = iterator.next();
                loginCallBack.onFailed();

            }
        }
    }

    private void doOnCancel() {
        List<ILoginCallBack> list = copyCallback();
        if (!list.isEmpty()) {
            Iterator<ILoginCallBack> iterator = list.iterator();
            while (iterator.hasNext()) {
                ILoginCallBack loginCallBack = iterator.next();
                loginCallBack.onCancel();

            }
        }
    }

    private void doOnLogout() {
        List<ILoginCallBack> list = copyCallback();
        if (!list.isEmpty()) {
            Iterator<ILoginCallBack> iterator = list.iterator();
            while (iterator.hasNext()) {
                ILoginCallBack loginCallBack = iterator.next();
                loginCallBack.onLogout();

            }
        }
    }
}
