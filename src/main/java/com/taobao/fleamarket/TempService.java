package com.taobao.fleamarket;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Helper of AlwaysLiveService: goes foreground under the same notification id, then leaves it and
 * stops, so the notification goes away while AlwaysLiveService stays in the foreground.
 */
public class TempService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForeground(R.id.alipay_id, new Notification());
            stopForeground(true);
        } catch (Throwable ignored) {
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
