package android.taobao.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Plain stand-in for the device-id service: no server assigns ids here; each app key gets a
 * random id, kept in SharedPreferences ("deviceid") until cleared.
 */
public final class DeviceIDManager {

    private static final DeviceIDManager INSTANCE = new DeviceIDManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
    }

    public void clear(Context context, String appKey) {
        if (context != null) {
            prefs(context).edit().remove("id_" + appKey).apply();
        }
    }

    public Future<String> getDeviceID(final Context context, final String appKey) {
        return executor.submit(new Callable<String>() {
            @Override
            public String call() {
                if (context == null) {
                    return null;
                }
                SharedPreferences p = prefs(context);
                String id = p.getString("id_" + appKey, null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    p.edit().putString("id_" + appKey, id).apply();
                }
                return id;
            }
        });
    }
}
