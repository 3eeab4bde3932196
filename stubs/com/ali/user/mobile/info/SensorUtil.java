// Stand-in for the login SDK's sensor check: asks Android which sensors the device has.
package com.ali.user.mobile.info;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorUtil {
    private static boolean has(int type) {
        Context c = AppInfo.getContext();
        SensorManager sm = c == null ? null : (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(type) != null;
    }

    public static boolean hasGravitySensor() { return has(Sensor.TYPE_GRAVITY); }
    public static boolean hasGyroscopeSensor() { return has(Sensor.TYPE_GYROSCOPE); }
    public static boolean hasLightSensor() { return has(Sensor.TYPE_LIGHT); }
    public static boolean hasLinearAccelerationSensor() { return has(Sensor.TYPE_LINEAR_ACCELERATION); }
    public static boolean hasMagneticFieldSensor() { return has(Sensor.TYPE_MAGNETIC_FIELD); }
    public static boolean hasProximitySensor() { return has(Sensor.TYPE_PROXIMITY); }
    public static boolean hasTemperatureSensor() { return has(Sensor.TYPE_AMBIENT_TEMPERATURE); }
    public static boolean hasPressureSensor() { return has(Sensor.TYPE_PRESSURE); }
}
