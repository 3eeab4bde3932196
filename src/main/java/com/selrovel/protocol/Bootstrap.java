/*
 * Starts and owns the process-wide core through one lazily created instance. onCreate wires a
 * single IO executor into the schedule engine, Transmission and LogExecutor, registers command
 * handlers behind the "/push/lwp" subscription, and arms a repeating wake-up alarm. Each alarm
 * tick reaches heartbeat() in one of two ways: through this class's own TICK receiver when no
 * service class is given, or through the service's onStartCommand. onCreate must run before
 * heartbeat, addListener or getTransmission, which all use fields it sets. onDestroy tears these
 * pieces down and clears the singleton so that the next instance() call builds a fresh object.
 */
package com.selrovel.protocol;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.Foreground;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LWPService;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.config.ConfigHandler;
import com.selrovel.protocol.log.LogExecutor;
import com.selrovel.protocol.log.LogUploader;
import com.selrovel.protocol.log.LogcatLogger;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.schedule.ScheduleEngine;
import com.selrovel.protocol.thread.HandlerExecutor;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.AndroidUtils;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(8)
public class Bootstrap {

    /**
     * Singleton holder, created under the class lock in instance() and set back to null by
     * onDestroy.
     */
    private static Bootstrap instance;

    /**
     * Action string shared by the alarm intent, the heartbeat receiver's filter and LWPService's
     * start-command check. stopKeepAlive rebuilds the alarm intent from it, so it must still hold
     * the value startKeepAlive used for the cancel to match.
     */
    public static String TICK = "tick";

    private Application app;
    private Context context;
    private AlarmManager alarmManager;

    private Logger logger;

    private Transmission transmission;

    private LogExecutor logExecutor;

    private Class<? extends LWPService> serviceClass;

    /**
     * Gate for onCreate: compareAndSet lets only the first call on this instance run the setup,
     * and later calls just log and return.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Gives logger a value before onCreate runs; onCreate reads the file logger again after
     * LoggerFactory.initLoggers.
     */
    private Bootstrap() {
        logger = LoggerFactory.getFileLogger();
    }

    public static synchronized Bootstrap instance() {
        if (instance == null) {
            instance = new Bootstrap();
        }
        return instance;
    }

    /**
     * Service mode: the tick alarm starts this service class, and the extension comes from the
     * "lwp.extension" manifest metadata.
     */
    public void onCreate(Application app, Context context, Class<? extends LWPService> serviceClass) {
        onCreate(app, context, serviceClass, null);
    }

    /**
     * Service-less mode: with a null service class, the tick is a broadcast handled by the
     * heartbeat receiver registered in onCreate.
     */
    public void onCreate(Application app, Context context, Extension extension) {
        onCreate(app, context, null, extension);
    }

    public void onCreate(Application app, Context context, Class<? extends LWPService> serviceClass, Extension extension) {
        // A repeated call on the same instance skips everything below, including registering
        // receivers and arming the alarm a second time.
        if (!initialized.compareAndSet(false, true)) {
            logger.e("[Init] LWP has initialized");
            return;
        }

        AndroidUtils.setContext(context);
        this.context = context;
        this.app = app;
        this.serviceClass = serviceClass;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        LoggerFactory.setHolder(new LogcatLogger());
        try {
            // A failure to get the external log directory is only logged, and setup carries on
            // with whatever loggers LoggerFactory has.
            LoggerFactory.initLoggers(context.getExternalFilesDir("logs"));
        } catch (Throwable e) {
            logger.e("[Init] lwp logs getExternalFilesDir error " + e.getMessage());
        }
        IOExecutor ioExecutor = new HandlerExecutor();

        logger = LoggerFactory.getFileLogger();
        // An explicit extension wins; otherwise one is built by reflection. Config._VHOST is
        // overwritten only when some extension exists.
        if (extension == null) {
            extension = getExtension(context);
        }
        if (extension != null) {
            Config._VHOST = extension.vhost();
        }
        // Build order follows the constructor dependencies: the schedule engine goes into
        // Transmission, and Transmission goes into LogExecutor.
        ScheduleEngine scheduleEngine = new ScheduleEngine(ioExecutor, extension);
        transmission = new Transmission(ioExecutor, extension, scheduleEngine);
        logExecutor = new LogExecutor(ioExecutor, transmission);
        logExecutor.addLogger(logger);
        logExecutor.addLogger(LoggerFactory.getPerfLogger());
        LogUploader.setIoExecutor(ioExecutor);

        try {
            context.registerReceiver(networkChange, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // In service mode no broadcast receiver is needed, because startKeepAlive points the
            // alarm at the service instead.
            if (this.serviceClass == null) {
                context.registerReceiver(heartbeat, new IntentFilter(TICK));
            }

        } catch (Exception e) {
            // A failed registration is only logged, so the alarm below is still armed even if its
            // receiver is missing.
            logger.e("[init] init receiver error", e);
        }
        startKeepAlive();
        // Commands pushed on "/push/lwp" go to CommandHandler, which is given handlers under the
        // keys "log", "aladdin" and "conf".
        LWP.subscribe("/push/lwp", new CommandHandler(ioExecutor));
        CommandHandler.register("log", logExecutor);
        CommandHandler.register("aladdin", scheduleEngine);
        CommandHandler.register("conf", new ConfigHandler(ioExecutor));
        // app is null when LWP.initializeWithoutService starts the core, so Foreground tracking is
        // skipped then, and also below API 14.
        if (Bootstrap.this.app != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Foreground.init(app);
        }
        logger.e("[Init] LWP initialized done");
    }

    /**
     * Runs one transmission heartbeat and then pending log work. Any Throwable is logged rather
     * than thrown to the alarm receiver or service; before onCreate, the null transmission raises
     * a NullPointerException that is logged in the same way.
     */
    public void heartbeat() {
        try {
            transmission.heartbeat();
            logExecutor.execute();
        } catch (Throwable e) {
            logger.e("[heartbeat] LWP heartbeat ", e);
        }
    }

    /**
     * Loads the class named by the "lwp.extension" metadata and calls its public constructor that
     * takes a Context. A missing key returns null, and a missing class, constructor or wrong type
     * is logged and also returns null.
     */
    private Extension getExtension(Context context) {
        try {
            String extensionClassName = getMetaData("lwp.extension");
            if (extensionClassName != null) {
                Class<? extends Extension> extensionClass = (Class<? extends Extension>) Class.forName(extensionClassName);
                return extensionClass.getConstructor(Context.class).newInstance(context);
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.e("[Init] get extension error", e);
            }
        }
        return null;
    }

    /**
     * Reads a string from this app's manifest metadata and returns null when the package cannot be
     * found.
     */
    private String getMetaData(String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    private void startKeepAlive() {
        try {
            PendingIntent pi;
            if (serviceClass == null) {
                // Broadcast form, caught by the heartbeat receiver. Request code 0 and flags 0 let
                // stopKeepAlive recreate an equal PendingIntent.
                Intent intent = new Intent(TICK);
                pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            } else {
                // Service form; the TICK action is what makes LWPService.onStartCommand run a
                // heartbeat.
                Intent intent = new Intent(context, serviceClass);
                intent.setAction(TICK);
                pi = PendingIntent.getService(context, 0, intent, 0);
            }

            // Both branches fire first at now + ALARM_INTERVAL and then once per interval; with
            // the default 300000 ms, the first tick comes five minutes after start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Config.ALARM_INTERVAL,
                        Config.ALARM_INTERVAL, pi);
            } else {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Config.ALARM_INTERVAL,
                        Config.ALARM_INTERVAL, pi);
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.e("[KeepAlive] start error", e);
            }
        }
    }

    /**
     * Rebuilds the same PendingIntent as startKeepAlive, with the same target, action and request
     * code, because AlarmManager.cancel matches on an equal intent.
     */
    private void stopKeepAlive() {
        try {
            PendingIntent pi;
            if (serviceClass == null) {
                Intent intent = new Intent(TICK);
                pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            } else {
                Intent intent = new Intent(context, serviceClass);
                intent.setAction(TICK);
                pi = PendingIntent.getService(context, 0, intent, 0);
            }

            alarmManager.cancel(pi);
        } catch (Exception e) {
            if (logger != null) {
                logger.e("[KeepAlive] stop error", e);
            }
        }
    }

    /**
     * Shuts down the transmission first, then cancels the alarm and unregisters receivers only if
     * onCreate set context. In service mode it also stops the service, whose onDestroy may
     * schedule a restart unless Config.AUTO_START_LWPSERVER is false.
     */
    public void onDestroy() {
        if (transmission != null) {
            transmission.destroy();
        }
        if (context != null) {
            stopKeepAlive();
            context.unregisterReceiver(networkChange);
            if (serviceClass == null) {
                context.unregisterReceiver(heartbeat);
            } else {
                context.stopService(new Intent(context, serviceClass));
            }
        }
        instance = null;
    }

    /**
     * Passes the current network info to the transmission on every connectivity broadcast.
     */
    BroadcastReceiver networkChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transmission.onChange(AndroidUtils.getNetworkInfo(context));
        }
    };

    /**
     * Turns each TICK broadcast into a heartbeat; it is registered only in service-less mode.
     */
    BroadcastReceiver heartbeat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heartbeat();
        }
    };

    /**
     * Does nothing before onCreate, because logExecutor is still null then.
     */
    public void deleteLogs() {
        if (logExecutor != null) {
            logger.i("[logs] delete all logs");
            logExecutor.deleteAllFiles();
        }
    }

    /**
     * Requires onCreate first, since transmission is null until then.
     */
    public void addListener(NetworkListener listener) {
        transmission.addListener(listener);
    }

    public Transmission getTransmission() {
        return transmission;
    }

}
