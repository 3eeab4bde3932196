/*
 * Android service that hosts the core. onCreate bootstraps with its own class, so alarm ticks
 * start this service; it then installs a LocalAgent and cancels any pending restart alarm. Start
 * commands carrying TICK run a heartbeat and return START_STICKY. When AUTO_START_LWPSERVER is
 * set, onDestroy arms a one-shot alarm to start the service again 5 seconds later. In remote mode,
 * binding returns an AIDL stub whose calls go to Bootstrap's Transmission.
 */
package com.selrovel.protocol.android;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.selrovel.protocol.Bootstrap;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.android.agent.LocalAgent;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.core.MessageConvert;

import java.util.Calendar;
import java.util.GregorianCalendar;

@TargetApi(8)
public class LWPService extends Service {

    public static String TICK = Bootstrap.TICK;

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure is swallowed, and if it happens before setAgent, LWP keeps buffering
        // requests with no agent.
        try {
            // Passing this.getClass() sends the tick alarm to the running class, including a
            // subclass.
            Bootstrap.instance().onCreate(getApplication(), getApplicationContext(), this.getClass());

            Agent agent = new LocalAgent(Bootstrap.instance().getTransmission());
            LWP.setAgent(agent);

            // The service is now running, so any restart alarm left by an earlier onDestroy is
            // removed.
            cancelAutoStartService(getApplicationContext());

        } catch (Throwable t) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Config.AUTO_START_LWPSERVER) {
            startServiceAutomaticAfterClosed(getApplicationContext(), 5);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // The intent is null when the system restarts a sticky service with no pending start;
        // non-tick starts keep the default result.
        if (intent != null && Bootstrap.TICK.equals(intent.getAction())) {
            Bootstrap.instance().heartbeat();
            result = START_STICKY;
        }
        return result;
    }


    /**
     * delayed is in seconds: 5 arms an RTC_WAKEUP alarm for the current wall-clock time plus 5
     * seconds.
     */
    public static void startServiceAutomaticAfterClosed(final Context context, int delayed) {
        try {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar c = new GregorianCalendar();
            c.add(Calendar.SECOND, delayed);
            alarm.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), getServiceStartOperation(context));
        } catch (Throwable e) {
        }
    }

    /**
     * The same intent and request code are used each time, so cancelAutoStartService matches the
     * alarm; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent.
     */
    private static PendingIntent getServiceStartOperation(final Context context) {
        Intent intent = new Intent(context, LWPService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void cancelAutoStartService(final Context context) {
        try {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(getServiceStartOperation(context));
        } catch (Throwable e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding succeeds only in remote mode; a null binder refuses the bind otherwise.
        return LWP.remote ? new AidlServiceImpl() : null;
    }

    class AidlServiceImpl extends IAidlService.Stub {
        /**
         * Converts the bundle to a Message and hands it to the transmission; failures are dropped,
         * so the remote caller sees no error.
         */
        @Override
        public void send(Bundle data) throws RemoteException {
            try {
                Bootstrap.instance().getTransmission().send(MessageConvert.bundle2Message(data));
            } catch (Exception e) {
            }
        }

        @Override
        public void logout() throws RemoteException {
            try {
                // Logout maps to a transmission reset, and any error is ignored.
                Bootstrap.instance().getTransmission().reset();
            } catch (Exception e) {
            }
        }

        @Override
        public void disconnect() throws RemoteException {
            // Unlike the other methods, this call has no try/catch, so exceptions reach the binder
            // caller.
            Bootstrap.instance().getTransmission().close(Connection.DESTROY_CLOSE_EXCEPTION);
        }

        @Override
        public void tokenChanged(String oldToken, String newToken) throws RemoteException {

        }

        @Override
        public void refreshCacheHeader() throws RemoteException {
            try {
                Bootstrap.instance().getTransmission().refreshCacheHeaders();
            } catch (Exception e) {
            }
        }

        /**
         * Refreshes the transmission's aladdin caches and ignores any failure, like
         * refreshCacheHeader above.
         */
        @Override
        public void refreshAladdinCaches() throws RemoteException {
            try {
                Bootstrap.instance().getTransmission().refreshAladdinCaches();
            } catch (Exception e) {
            }
        }
    }
}
