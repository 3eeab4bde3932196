/*
 * Detects shakes from accelerometer samples and calls an OnShakeListener for each one. The
 * constructor registers with the sensor service at game rate. onSensorChanged compares each
 * sample's magnitude with a threshold and rate-limits reports through lastShake, and stop
 * unregisters. The listener can be set or replaced at any time.
 */
package android.taobao.windvane.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Listens to the accelerometer and reports a shake: a jolt past the threshold, at most once a second. */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * The magnitude includes gravity, so a phone at rest reads about 9.8 m/s² and stays under this
     * limit of about 24.5 m/s².
     */
    private static final float THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long MIN_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    /**
     * Starts at 0, so the first sample over the threshold always passes the interval check.
     */
    private long lastShake;

    /** Starts listening; throws when the device has no accelerometer. */
    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            throw new UnsupportedOperationException("no accelerometer");
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        // Example: a 30 m/s² sample 600 ms after the last shake is ignored, while the same sample
        // 1200 ms after it fires and resets the clock.
        if (force > THRESHOLD && now - lastShake > MIN_INTERVAL_MS) {
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
