package mtopsdk.mtop.deviceid;

import android.content.Context;

import mtopsdk.xstate.XState;

/** Plain stand-in for the device-id service: answers XState's local device id. */
public class DeviceIDManager {

    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager a() {
        return INSTANCE;
    }

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    /** The device id for the app key. */
    public String b(Context context, String appKey) {
        return XState.getDeviceId();
    }
}
