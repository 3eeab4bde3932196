/*
 * Reads whether location is on for the device and opens the system screen where it can be switched
 * on; both calls swallow their errors.
 */
package com.taobao.fleamarket.location.site;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's location switch.
 */
public class LocationServiceUtil {

    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Location counts as on when either the GPS or the network provider is enabled; any
            // exception reads as off.
            return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        } catch (Throwable e) {
            return false;
        }
    }

    /** Opens the system's location settings. */
    public static void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Needed because context may be an application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            // no settings screen on this device
        }
    }
}
