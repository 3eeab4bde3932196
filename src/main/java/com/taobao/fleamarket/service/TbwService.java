/*
 * Keeps the LWP push connection alive as a long-running service. On creation it restores the
 * stored login and initializes LWP, using that user id as the token. It then subscribes to the
 * app's push topic and forwards each pushed message to TbwMessageReceivedIntentService. The token
 * lives in tbwToken, which LWP callbacks read from other threads, so it is volatile and the login
 * methods are synchronized. userLogin must run first to initialize LWP; later calls and userLogout
 * only swap or clear the token. When destroyed, the service sets an alarm that restarts it, and
 * each new instance cancels that alarm.
 */
package com.taobao.fleamarket.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.TokenListener;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.fleamarket.bean.TbwUserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.TBS;
import com.jaltefen.message.bean.MessageContent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.xstate.XState;

import org.jetbrains.annotations.NotNull;

public class TbwService extends Service {
    /**
     * Set to the latest created instance in onCreate so other code can reach the running service.
     */
    static TbwService instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // start selrovel
        try {
            Properties tbsProperties = new Properties();
            tbsProperties.put("LWPService", "onCreate");
            TBS.Ext.commitEvent("i10001", tbsProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored login with a non-blank user id reconnects at once; otherwise LWP stays
        // uninitialized until userLogin is called.
        TbwUserLoginInfo t = TbwUserLoginInfo.loadTbwUserLoginInfo();
        if (t != null && !StringUtil.isBlank(t.getUserId())) {
            userLogin(t.getUserId());
        }
        // Cancels any restart alarm left by onDestroy, since the service is already running again.
        cancelAutoStartService(getApplicationContext());
    }

    /**
     * Records whether LWP has been initialized. It is reset when init fails, so the next userLogin
     * retries initialization instead of only changing the token.
     */
    private volatile boolean isInitTbw = false;
    private volatile String tbwToken;

    /**
     * The first call initializes LWP with the id as token, and every later call just hands LWP the
     * new token. Synchronization keeps two first calls from both initializing.
     */
    public synchronized void userLogin(@NotNull String userId) {
        if (!isInitTbw) {
            isInitTbw = true;
            initLogin(userId);
        } else {
            changeLogin(userId);
        }
    }

    private synchronized void initLogin(@NotNull String token) {
        try {
            // The token is stored before initLWP so the tokenRequired callback registered there
            // can already find it.
            tbwToken = token;
            initLWP();
        } catch (Exception e) {
            isInitTbw = false;
            e.printStackTrace();
        }
    }

    private synchronized void changeLogin(@NotNull String token) {
        tbwToken = token;
        // The reply only logs the server status. Properties is a Hashtable and rejects null
        // values, so the empty-string concatenation turns a null token into the text "null".
        LWP.tokenChanged(token, new Reply<Response>() {
            public void on(Response response) {
                try {
                    Properties tbsProperties = new Properties();
                    tbsProperties.put("LWPService", "" + response.status().name());
                    tbsProperties.put("action", "changeLogin");
                    tbsProperties.put("token", "" + tbwToken);
                    TBS.Ext.commitEvent("i10001", tbsProperties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void userLogout() {
        // Clearing the token first makes tokenRequired skip re-authenticating after logout.
        tbwToken = null;
        LWP.logout();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts LWP down before the service goes, then asks for a restart five seconds later.
        LWP.destroy();
        startServiceAutomaticAfterClosed(getApplicationContext(), 5);
    }

    public static void startServiceAutomaticAfterClosed(Context context, int delayed) {
        // The literal is the value of Context.ALARM_SERVICE. RTC_WAKEUP fires at wall-clock time
        // and wakes the device; with delayed set to 5, the alarm fires at now plus 5 seconds.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.SECOND, delayed);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                getServiceStartOperation(context));
    }

    private static PendingIntent getServiceStartOperation(Context context) {
        // Always builds the same service intent with request code 0, so the alarm set here matches
        // the one cancelled in cancelAutoStartService.
        Intent intent = new Intent(context, TbwService.class);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        return PendingIntent.getService(context, 0, intent, flags);
    }

    public static void cancelAutoStartService(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        alarmManager.cancel(getServiceStartOperation(context));
    }

    private synchronized void initLWP() throws Exception {
        ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(),
                PackageManager.GET_META_DATA);
        // The manifest meta-data value lwp.vhost names the push topic subscribed below. A missing
        // metaData bundle throws here, and initLogin then resets the init flag.
        String appKey = applicationInfo.metaData.getString("lwp.vhost");
        LWP.initializeWithoutService(getApplicationContext(), new Extension(getApplicationContext()) {
            @Override
            public java.util.List<String> noAuthUris() {
                return TbwService.this.selrovelNoAuthUris();
            }

            @Override
            public void tokenRequired() {
                // Called when LWP needs credentials; after logout the token is null and nothing is
                // sent.
                if (tbwToken != null) {
                    TbwService.this.selrovelTokenRequired(tbwToken);
                }
            }

            @Override
            public void tokenInvalid() {
                TbwService.this.selrovelTokenInvalid();
            }

            @Override
            public void tokenAuthResult(TokenListener.AuthResult authResult) {
                TbwService.this.selrovelTokenAuthResult(authResult);
            }

            @Override
            public URI fixedServerURI() {
                // A non-blank LWP URI in the environment config overrides LWP's default server.
                return TbwService.this.selrovelFixedServerURI() != null ? TbwService.this.selrovelFixedServerURI()
                        : super.fixedServerURI();
            }

            @Override
            public Map<String, String> cacheHeaders() {
                // The device id comes from the accs utility, with XState as the fallback. Errors
                // from either are ignored, and the did header is left out only when both give
                // none.
                Map<String, String> headers = new HashMap<String, String>();
                String deviceId = null;
                try {
                    deviceId = UtilityImpl.getDeviceId(ApplicationUtil.getTaoBaoApplication());
                } catch (Throwable e) {
                }
                if (deviceId == null) {
                    try {
                        deviceId = XState.getDeviceId();
                    } catch (Throwable e) {
                    }
                }
                Log.d("TBW Device:", deviceId == null ? "null" : deviceId);
                if (deviceId != null) {
                    headers.put("did", deviceId);
                }
                return headers;
            }

            @Override
            public String vhost() {
                return "idlefish";
            }
        });
        LWP.subscribe("/push/" + appKey, new Receive<Request, Response>() {
            @Override
            public void apply(Request request, Callback<Response> callback) {
                try {
                    // Each push payload is JSON for one MessageContent. It is passed on under the
                    // "message" extra that TbwMessageReceivedIntentService reads.
                    final MessageContent message = JSON.parseObject(request.payload(), MessageContent.class);
                    if (message != null) {
                        Intent intent = new Intent(getApplicationContext(), TbwMessageReceivedIntentService.class);
                        intent.putExtra("message", message);
                        startService(intent);
                    }
                } catch (Throwable throwable) {
                    Log.e("TBW", "error", throwable);
                } finally {
                    // Sits in finally, so every push is answered OK, including payloads that
                    // failed to parse or parsed to null.
                    callback.apply(Response.response(request, Constants.Status.OK).build());
                }
            }
        });
        LWP.addNetworkListener(new NetworkListener() {

            @Override
            public void onNetworkUnavailable() {
                // Only network loss and failed connects are logged; the other listener callbacks
                // do nothing.
                Properties tbsProperties = new Properties();
                tbsProperties.put("action", "onNetworkUnavailable");
                tbsProperties.put("token", "" + tbwToken);
                TBS.Ext.commitEvent("i10001", tbsProperties);
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectFailed(Exception e) {
                Properties tbsProperties = new Properties();
                tbsProperties.put("action", "onConnectFailed");
                tbsProperties.put("token", "" + tbwToken);
                tbsProperties.put("content", "" + e.getMessage());
                TBS.Ext.commitEvent("i10001", tbsProperties);
            }

            @Override
            public void onDisconnected(Exception e) {
            }

            @Override
            public void onRequest(long start, long end, String uri) {
            }
        });
    }

    public List<String> selrovelNoAuthUris() {
        return new ArrayList<String>();
    }

    public void selrovelTokenRequired(@NotNull String token) {
        // Passes no reply callback, unlike changeLogin, so the result of this token hand-off is
        // not logged.
        LWP.tokenChanged(token, null);
    }

    public void selrovelTokenInvalid() {
    }

    public void selrovelTokenAuthResult(TokenListener.AuthResult authResult) {
    }

    /**
     * Returns null when no LWP URI is configured, which lets fixedServerURI fall back to LWP's
     * default.
     */
    public URI selrovelFixedServerURI() {
        if (StringUtil.isNotBlank(EnvUtil.ENV_PROPERTIES.getLwpURI())) {
            return URI.create(EnvUtil.ENV_PROPERTIES.getLwpURI());
        }
        return null;
    }
}
