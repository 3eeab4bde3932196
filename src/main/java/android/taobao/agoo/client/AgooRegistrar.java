package android.taobao.agoo.client;

import android.content.Context;
import android.taobao.agoo.factory.AgooFactory;

/**
 * The app's side of the push registration: which implementation the push client uses, and
 * forgetting the registration of an app key.
 */
public class AgooRegistrar {

    /** false: the push client's own implementations (imp) instead of the taosdk ones. */
    public static void setUsedTaoSDK(Context context, boolean usedTaoSDK) {
        AgooFactory.setUsedTaoSDK(usedTaoSDK);
    }

    /** Drops the device id kept for appKey, so the next registration asks for a new one. */
    public static void unregister(Context context, String appKey) {
        AgooFactory.getDeviceIDManagerImp(context).clear(context, appKey);
    }
}
