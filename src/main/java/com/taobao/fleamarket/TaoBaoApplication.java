/*
 * Sets up the app process. MultiDex is installed before anything else runs; then, on creation,
 * IPv4 networking is forced, the init config steps run and activity lifecycle monitoring starts.
 * If initialization throws, the failure is reported as an analytics event and the same two init
 * calls are tried once more. Database opening is overridden so that each secondary process, named
 * "package:suffix", gets its own file. Failures there are reported and fall back to the platform's
 * default opening.
 */
package com.taobao.fleamarket;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.taobao.fleamarket.activity.monitor.ActivityLifecycleMonitor;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.init.IdleFishInitConfig;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;

public class TaoBaoApplication extends Application{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded during init.
        MultiDex.install(this);

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init so that network code started by it sees these properties.
        initIpvStack();
        try{
            IdleFishInitConfig.getInstance().initApplication(TaoBaoApplication.this);
            IdleFishInitConfig.getInstance().initBaseConfig(TaoBaoApplication.this);
        }catch(Throwable e){
            // Reporting has its own try so a failure while reporting cannot stop the second
            // attempt below.
            try {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("init", "MultiDex.onCreate");
                args.put("msg", "" + e.getMessage());
                TBSUtil.commitEvent(Event.taobao_application, args);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            // run is called directly, so the second attempt is synchronous on the current thread,
            // and an exception from it leaves onCreate before monitoring starts.
            new Runnable(){
                @Override
                public void run() {
                    IdleFishInitConfig.getInstance().initApplication(TaoBaoApplication.this);
                    IdleFishInitConfig.getInstance().initBaseConfig(TaoBaoApplication.this);
                }
            }.run();
        }
        ActivityLifecycleMonitor.init(this);
    }

    private void initIpvStack() {
        // These are JVM-wide system properties, so they apply to every socket opened afterwards in
        // this process.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d("Application", "onTerminate");
        Constants.isKillProcess = true;
    }

    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * when no entry matches.
     */
    private String getProcessName_2(){
        // 返回当前的进程名
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
        {
            if (appProcess.pid == pid)
            {
                processName = appProcess.processName;
                return processName;
            }
        }
        return processName;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        try{
            // secondary processes ("pkg:suffix") get their own database file prefixed with the suffix
            String pName = getProcessName_2();
            Log.d("Application", "processName:" + pName);
            if (!StringUtil.isEmpty(pName)) {
                int i = pName.indexOf(':');
                // For example, process "com.taobao.fleamarket:push" opening "data.db" gives
                // "push_data.db"; the main process has no colon and keeps the plain name.
                if (i > 0) {
                    String dbname = pName.substring(pName.indexOf(':') + 1) + "_" + name;
                    Log.d("Application", "dbname:" + dbname);
                    return hookDatabase(dbname, mode, factory);
                }
            }
            return hookDatabase(name, mode, factory);
        }catch(Throwable e){
            try {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("init", "openOrCreateDatabase");
                args.put("msg", "" + e.getMessage());
                TBSUtil.commitEvent(Event.taobao_application, args);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            // Falls back to the platform's open with the unprefixed name, so a secondary process
            // then uses the main process's file.
            return  super.openOrCreateDatabase(name, mode, factory);
        }
    }

    /**
     * May return null. On API 11 and above any failure is rethrown. Below 11, a SQLiteException
     * deletes the file and retries once, which loses its data. The result is null if the delete or
     * the retry fails.
     */
    public SQLiteDatabase hookDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        SQLiteDatabase result = null;
        if (Build.VERSION.SDK_INT < 11) {
            try {
                result = super.openOrCreateDatabase(name, mode, factory);
            } catch (SQLiteException e) {
                Log.d("Application", "fail to openOrCreateDatabase:" + name);
                if (deleteDatabase(name)) {
                    try {
                        result = super.openOrCreateDatabase(name, mode, factory);
                    } catch (Throwable e1) {
                    }
                }
            }
        } else {
            try {
                result = super.openOrCreateDatabase(name, mode, factory);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }
}
