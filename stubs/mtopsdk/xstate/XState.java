package mtopsdk.xstate;

import android.content.Context;

import java.util.UUID;

/**
 * State shared by the network SDK. Plain stand-in for the device-id service: the device id is
 * a random id made once per process, or the one set with setDeviceId.
 */
public final class XState {

    private static volatile String deviceId;
    private static volatile boolean appBackground;

    private XState() {
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void init(Context context) {
    }

    public static void setAppBackground(boolean background) {
        appBackground = background;
    }

    /** Whether the app is in the background. */
    public static boolean e() {
        return appBackground;
    }
}
