package android.taobao.agoo.i;

import android.content.Context;

import java.util.concurrent.Future;

/** Keeps the push device id, app secret and ttid of each app key. */
public interface IDeviceIDManager {

    void clear(Context context, String appKey);

    Future<String> getDeviceID(Context context, String appKey);

    String getAppSecret(Context context, String appKey);

    void setAppSecret(Context context, String appKey, String appSecret);

    void setAppTtId(Context context, String appKey, String ttId);

    String getTtId(Context context, String appKey);
}
