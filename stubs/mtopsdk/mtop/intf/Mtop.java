package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Entry of the gateway client: keeps the environment and the session (sid, ecode, user id)
 * that calls carry, and builds calls. Short names a(..) are the same operations under the names
 * some callers use.
 */
public class Mtop {

    private static volatile Mtop instance;
    private static int onlineAppKeyIndex;
    private static int dailyAppKeyIndex;

    private final Context context;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile String sid;
    private volatile String ecode;
    private volatile String userId;
    private volatile String ttid;

    protected Mtop(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Mtop instance(Context context) {
        if (instance == null) {
            synchronized (Mtop.class) {
                if (instance == null) {
                    instance = new Mtop(context);
                }
            }
        }
        return instance;
    }

    public static Mtop instance(Context context, String ttid) {
        Mtop mtop = instance(context);
        mtop.ttid = ttid;
        return mtop;
    }

    public static Mtop a(Context context) {
        return instance(context);
    }

    /** Which app key of the key table online and daily environments use. */
    public static void a(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }

    public static int getAppKeyIndex(EnvModeEnum env) {
        return env == EnvModeEnum.ONLINE || env == EnvModeEnum.PREPARE ? onlineAppKeyIndex : dailyAppKeyIndex;
    }

    public Context getContext() {
        return context;
    }

    public Mtop switchEnvMode(EnvModeEnum env) {
        if (env != null) {
            this.envMode = env;
        }
        return this;
    }

    public Mtop a(EnvModeEnum env) {
        return switchEnvMode(env);
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public Mtop logSwitch(boolean on) {
        TBSdkLog.setPrintLog(on);
        return this;
    }

    public Mtop a(boolean on) {
        return logSwitch(on);
    }

    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        this.sid = sid;
        this.ecode = ecode;
        this.userId = userId;
        return this;
    }

    public Mtop a(String sid, String ecode, String userId) {
        return registerSessionInfo(sid, ecode, userId);
    }

    public Mtop a(String sid, String userId) {
        return registerSessionInfo(sid, this.ecode, userId);
    }

    public Mtop logout() {
        this.sid = null;
        this.ecode = null;
        this.userId = null;
        return this;
    }

    public Mtop a() {
        return logout();
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getEcode() {
        return ecode;
    }

    public String getUserId() {
        return userId;
    }

    public String getTtid() {
        return ttid;
    }

    public boolean isLogin() {
        return sid != null && sid.length() > 0;
    }

    public String getGatewayUrl() {
        return MtopSetting.getGatewayUrl(envMode);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, ReflectUtil.convertToMtopRequest(request), ttid);
    }

    public MtopBuilder a(MtopRequest request, String ttid) {
        return build(request, ttid);
    }

    public MtopBuilder a(IMTOPDataObject request, String ttid) {
        return build(request, ttid);
    }
}
