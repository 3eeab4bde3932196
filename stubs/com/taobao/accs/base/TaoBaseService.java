package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that receives the push channel's data for its service id. */
public abstract class TaoBaseService extends Service {

    /** Extra facts about a push delivery. */
    public static class ExtraInfo {
        public String host;
        public int connType;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
