/*
 * Builds the request signers for the Mtop, Top and client-API handlers that InitBundlerContext
 * installs. Each signer computes its signature through SecretUtil from request fields plus a key
 * placed in a DataContext. The class also derives a Top login token from a session id and the
 * server time kept by Sync, and reads, writes and deletes the cached UserLoginInfo in the cache
 * directory. The Mtop and Top signers and the token use the app key captured when this class
 * loads, while the client-API signer reads the sign key from the environment on every call.
 */
package com.taobao.fleamarket.util;

import com.taobao.android.remoteobject.clientapi.ClientApiInfo;
import com.taobao.android.remoteobject.clientapi.ClientApiSign;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.RemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopSign;
import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.android.remoteobject.top.TopInfo;
import com.taobao.android.remoteobject.top.TopSign;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.tools.DataContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class MtopLoginUtil {
    /**
     * Read once at class load, so later changes to EnvUtil.ENV_PROPERTIES are not seen here.
     */
    private static String appKey = EnvUtil.ENV_PROPERTIES.getAppKey();
    private static final String USER_INFO_FILE = "user_login_info";

    public static MtopSign getMtopSign() {
        // Called for each request: collects API name, version, IMEI, IMSI, the request data when
        // present and the client time in whole seconds, then has SecretUtil sign them with the app
        // key.
        MtopSign<Object, RemoteCallback> signImpl = new MtopSign<Object, RemoteCallback>() {
            @Override
            public String sign(RemoteContext<MtopInfo, Object, RemoteCallback> context, String data) {
                MtopInfo info = context.getInfo();

                ClientInfo clientinfo = context.getClientInfo();
                DataContext datacontext = new DataContext(0, null);
                datacontext.extData = appKey.getBytes();

                SecretUtil secretUtil = new SecretUtil(ApplicationUtil.getTaoBaoApplication());
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("API", safeConvertString(info.getApi()));
                paramsMap.put("V", safeConvertString(info.getVersion()));
                paramsMap.put("IMEI", safeConvertString(clientinfo.getImei()));
                paramsMap.put("IMSI", safeConvertString(clientinfo.getImsi()));

                if (data != null)
                    paramsMap.put("DATA", data);
                // getTime is in milliseconds and integer division truncates to seconds; for
                // example, 1500 ms is signed as "1".
                paramsMap.put("TIME", safeConvertString(String.valueOf(clientinfo.getTime() / 1000L)));
                String sign;
                if (info.isNeedEcode()) {
                    paramsMap.put("ECODE", safeConvertString(info.getEcode()));
                    sign = secretUtil.getSign(paramsMap, datacontext);
                } else {
                    sign = secretUtil.getSign(paramsMap, datacontext);
                }
                return sign;
            }

            // Missing fields are signed as empty strings instead of being left out, so these keys
            // are present in every request; DATA alone is omitted when null.
            private String safeConvertString(String str) {
                return str == null ? "" : str;
            }
        };
        signImpl.setAppKey(appKey);
        return signImpl;
    }

    public static TopSign getTopSign() {
        TopSign<Object, RemoteCallback> signImpl = new TopSign<Object, RemoteCallback>() {
            @Override
            public String sign(RemoteContext<TopInfo, Object, RemoteCallback> context, @NotNull Map<String, Object> data) {
                DataContext datacontext = new DataContext(0, null);
                datacontext.extData = appKey.getBytes();

                SecretUtil secretUtil = new SecretUtil(ApplicationUtil.getTaoBaoApplication());
                // A TreeMap passes the parameters to getTopSign sorted by key. Entries with null
                // values are skipped rather than signed as empty strings.
                TreeMap<String, String> paramsMap = new TreeMap<String, String>();
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    if (entry.getValue() != null) {
                        paramsMap.put(entry.getKey(), entry.getValue().toString());
                    }
                }
                return secretUtil.getTopSign(paramsMap, datacontext);
            }
        };
        signImpl.setAppKey(appKey);
        return signImpl;
    }

    public static ClientApiSign getClientApiSign() {
        ClientApiSign<Object, RemoteCallback> signImpl = new ClientApiSign<Object, RemoteCallback>() {
            @Override
            public String sign(RemoteContext<ClientApiInfo, Object, RemoteCallback> context, String data) {
                DataContext datacontext = new DataContext(0, null);
                datacontext.category = 0;
                datacontext.type = 0;
                // This signer uses the environment's sign key instead of the app key used by the
                // other two.
                datacontext.extData = EnvUtil.ENV_PROPERTIES.getSignKey().getBytes();

                SecretUtil secretUtil = new SecretUtil(ApplicationUtil.getTaoBaoApplication());

                StringBuilder key = getSignPrefix(context, data);

                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                // The whole prefix built from the context and data is signed as a single "key"
                // entry.
                params.put("key", key.toString());

                return secretUtil.getExternalSign(params, datacontext);
            }
        };
        return signImpl;
    }

    /**
     * If Sync hasn't finished, this blocks the calling thread until it does, so call it off the
     * main thread. The token combines the session id with the server date in seconds.
     */
    public static String getTopToken(String sid) {
        DataContext datacontext = new DataContext(0, null);
        datacontext.extData = appKey.getBytes();

        SecretUtil secretUtil = new SecretUtil(ApplicationUtil.getTaoBaoApplication());

        if (!Sync.getInstance().hasSynced()) {
            Sync.getInstance().awaitForSyncDone();
        }

        long ltime = Sync.getInstance().getDate() / 1000L;

        return secretUtil.getLoginTopToken(sid, String.valueOf(ltime), datacontext);
    }

    /**
     * Returns whatever DataUtil reads from userInfo.out, cast to UserLoginInfo. LoginChain treats
     * null as "no saved login".
     */
    public static UserLoginInfo readUserInfo(String cacheDir) {
        return (UserLoginInfo) DataUtil.readData(cacheDir, "userInfo.out");
    }

    public static void saveUserInfo(String cacheDir, UserLoginInfo userLoginInfo) {
        DataUtil.saveData(cacheDir, "userInfo.out", userLoginInfo);
    }

    public static void deleteUserInfo(String cacheDir) {
        DataUtil.deleteData(cacheDir, "userInfo.out");
    }
}
