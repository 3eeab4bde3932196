package mtopsdk.xstate.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Plain stand-in for the device-id helper: no telephony ids are read; both answers are built
 * from the device's ANDROID_ID (empty when there is none).
 */
public final class PhoneInfo {

    private PhoneInfo() {
    }

    private static String androidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        return androidId(context);
    }

    public static String getImsi(Context context) {
        return androidId(context);
    }
}
