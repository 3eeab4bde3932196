/*
 * Gets and stores a device id for each app key, along with the app secret and tt id that the
 * device-id request needs. getDeviceID runs on its own background thread. It first reads the id
 * from the deviceId_store preferences under deviceId_jsoniInfo:<appKey>, and only when that is
 * empty does it call mtop.sys.newDeviceId with the stored secret and tt id, then store the answer.
 * Secrets and tt ids live in two other preference files keyed by the bare app key. A static map
 * mirrors every save and clear of the stored id.
 */
package android.taobao.agoo.imp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.net.mtop.IMtopSynClient;
import android.taobao.agoo.net.mtop.MtopRequest;
import android.taobao.agoo.net.mtop.MtopSyncClientV3;
import android.taobao.agoo.net.mtop.Result;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PhoneInfo;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.core.Device;
import com.taobao.statistic.core.DeviceInfo;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DeviceIDManageImp implements IDeviceIDManager {
    private static final String DEVICEID_STORE = "deviceId_store";
    private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo";
    private static final String TAG = "DeviceIdManager";
    private static final String DEVICEID_APP_SECRET = "deviceid_app_secret";
    private static final String DEVICEID_APP_TT_ID = "deviceid_app_tt_id";
    private static DeviceIDManageImp sInstance = null;
    /**
     * Shared by all callers and guarded by synchronizing on the map itself; saveDeviceID puts into
     * it and clear removes from it, using the same formatted key as the preferences.
     */
    private static HashMap<String,String> cache = new HashMap<String,String>();

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized DeviceIDManageImp getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceIDManageImp();
        }
        return sInstance;
    }

    /**
     * 描述：清除存储在Preference中的DeviceInfo信息。
     * @param context
     * @param appKey
     */
    @Override
    public void clear(Context context, String appKey) {
        // Removes the stored id from both the preference file and the map, so the next getDeviceID
        // must ask the server again.
        String key = getFormatDeviceIdKey(appKey);
        SharedPreferences sp = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
        synchronized (cache) {
            cache.remove(key);
        }
    }

    private DeviceIDManageImp() {
    }
    /**
     * 描述：获取DeviceInfo信息。
     * @param context
     * @param appKey
     * @return
     */
    private String getRemoteDeviceID(Context context,String appKey) {
        // Returns null when the request fails; on success it parses the response data as a JSON
        // object and returns its device_id string, or null if that key is absent.
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApi("mtop.sys.newDeviceId");
        mtopRequest.setV("4.0");
        mtopRequest.setTtId(getTtId(context,appKey));
        mtopRequest.putParams("new_device", "true");

        Device device = DeviceInfo.getDevice(context);
        // The three identifiers are joined with no separator, and the method gives up only if the
        // joined string is empty.
        String device_global_id = device.getUdid() + device.getImei() + device.getImsi();
        if (TextUtils.isEmpty(device_global_id)) {
            return null;
        }
        mtopRequest.putParams("device_global_id", device_global_id);
        mtopRequest.putParams("c0", Build.BRAND);
        mtopRequest.putParams("c1", Build.MODEL);
        mtopRequest.putParams("c2", PhoneInfo.getOriginalImei(context));
        mtopRequest.putParams("c3", PhoneInfo.getOriginalImsi(context));
        mtopRequest.putParams("c4", PhoneInfo.getLocalMacAddress(context));
        mtopRequest.putParams("c5", PhoneInfo.getSerialNum());
        mtopRequest.putParams("c6", PhoneInfo.getAndroidId(context));

        IMtopSynClient client = new MtopSyncClientV3();
        client.setDefaultAppkey(appKey);
        client.setDefaultAppSecret(getAppSecret(context,appKey));
        client.setBaseUrl(PushUtils.getPullUrl(context));
        // getV3 runs on the calling thread and blocks until the server replies; the only caller is
        // the background task in getDeviceID.
        Result mtopResponse = client.getV3(context,mtopRequest);
        AgooLog.Logi(TAG, "data:[" + mtopResponse.toString() + "]");
        
        if (mtopResponse.isSuccess()) {
            String deviceInfo = mtopResponse.getData();
            String jsonMap = deviceInfo;
            jsonMap = JSON.parseObject(jsonMap).getString("device_id");
            return jsonMap;
        } else {
            return null;
        }
    }

    private String getSharePreferenceDeviceID(Context context,String appKey) {
        // Stays null when context is null or nothing is stored for this app key.
        String deviceInfos = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DEVICEID_STORE,
                    Context.MODE_PRIVATE);
            String key = getFormatDeviceIdKey(appKey);
            deviceInfos = sp.getString(key, null);
            AgooLog.Logi(TAG, "mydeviceId  getSharedPreferences  deviceInfo:" + deviceInfos);
        }
        return deviceInfos;
    }

    private void saveDeviceID(Context context, String appKey, String deviceID) {
        SharedPreferences sp = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String key = getFormatDeviceIdKey(appKey);
        editor.putString(key, deviceID);
        // commit writes the preference file before returning, and only then is the map updated
        // under its own lock.
        editor.commit();
        synchronized (cache) {
            cache.put(key, deviceID);
        }
    }
    private String getFormatDeviceIdKey(String appKey) {
        // For appKey "k" this yields deviceId_jsoniInfo:k, and a null appKey yields
        // deviceId_jsoniInfo:null.
        String formatDeviceIdKey = String.format("%s:%s", DEVICEID_JSONINFO,appKey);
        return formatDeviceIdKey;
    }
    
    /**
     * 描述：获取DeviceId。
     * 
     * 注意：该接口在调用的时候优先取Preference中的缓存信息，如果没有才向服务端请求DeviceInfo信息
     * 
     * @param context
     * @return DeviceId
     */
    @Override
    public Future<String> getDeviceID(final Context context, final String appKey) {
        // A new single-thread executor is created for each call; shutdown right after execute lets
        // the queued task finish and then ends the thread.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                String deviceId = getSharePreferenceDeviceID(context,appKey);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getRemoteDeviceID(context,appKey);
                    // The server's result is saved and cached as returned, including when it is
                    // null.
                    saveDeviceID(context, appKey,deviceId);
                }
                return deviceId;
            }
        });
        threadPool.execute(task);
        threadPool.shutdown();
        // The FutureTask itself is returned, so get() on it blocks until the preference read, and
        // any server round trip, has finished.
        return task;
    }
	@Override
	public String getAppSecret(Context context,String appKey) {
        String deviceInfos = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    DEVICEID_APP_SECRET, Context.MODE_PRIVATE);
            deviceInfos = sp.getString(appKey, null);
        }
        return deviceInfos;
	}
	@Override
	public void setAppSecret(Context context, String appKey,
			String AppSecret) {
        // MtopRequestImp and MtopHttpChunkedImp read this secret only once, when their singletons
        // are built, so a secret set later does not reach them.
        SharedPreferences sp = context.getSharedPreferences(DEVICEID_APP_SECRET, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(appKey, AppSecret);
        editor.commit();
	}
	@Override
	public void setAppTtId(Context context, String appKey, String ttId) {
        // Kept in its own preference file; getRemoteDeviceID and MtopRequestImp.convert read it
        // back through getTtId on every use.
        SharedPreferences sp = context.getSharedPreferences(DEVICEID_APP_TT_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(appKey, ttId);
        editor.commit();
	}
	@Override
	public String getTtId(Context context,String appKey) {
        String deviceInfos = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
            		DEVICEID_APP_TT_ID, Context.MODE_PRIVATE);
            deviceInfos = sp.getString(appKey, null);
        }
        return deviceInfos;
	}
}
