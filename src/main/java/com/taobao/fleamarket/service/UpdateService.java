/*
 * Runs one update job per intent on an IntentService worker: ACTION 1 applies a hot patch, and
 * ACTION 2 downloads a new APK through UpdateIdleFish. Both listeners flip the shared needSleep
 * flag. onHandleIntent polls that flag, so the worker stays alive until the update reports
 * completion; then the service stops and kills its own process.
 */
package com.taobao.fleamarket.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import com.taobao.fleamarket.function.hotpatch.arpc.UpdateHotPatch;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.TBS;

public class UpdateService extends IntentService {
    public static final String ACTION = "ACTION";
    public static final String UPLOAD_URL = "UPLOAD_URL";
    public static final String IDLE_FISH_VERSION = "IDLE_FISH_VERSION";
    /**
     * Volatile because listener callbacks set it from other threads while the worker thread polls
     * it.
     */
    public volatile boolean needSleep = false;
    private UpdateIdleFish updateIdleFish;
    private long lastTime = 0;
    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("devuser", "onHandleIntent");
        if (intent != null) {
            // A missing ACTION extra gives 0, which matches no case and leads straight to the stop
            // and kill below.
            int action = IntentUtils.getIntExtra(intent, ACTION, 0);
            String url = IntentUtils.getStringExtra(intent, UPLOAD_URL);
            switch (action) {
                case 1:
                    //hot patch
                    UpdateHotPatch updateHotPatch = new UpdateHotPatch();
                    updateHotPatch.update(getApplication(), intent, new UpdateListener() {
                        @Override
                        public void onComplete() {
                            needSleep = false;
                        }

                        @Override
                        public void needSleep() {
                            needSleep = true;
                        }
                    });
                    break;
                case 2:
                    //new installation package
                    if(StringUtil.isEmptyOrNullStr(url))
                        return;
                   String version = IntentUtils.getStringExtra(intent, IDLE_FISH_VERSION);
                    // The version string is used as the APK file name, so a missing one gives
                    // idlefish.apk.
                    if(StringUtil.isEmptyOrNullStr(version))version="idlefish";
                        updateIdleFish = new UpdateIdleFish();
                    // This four-argument overload passes a null title, so the version only names
                    // the file.
                    updateIdleFish.update(getBaseContext(), url,  version, new UpdateListener() {
                        @Override
                        public void onComplete() {
                            needSleep = false;
                        }

                        @Override
                        public void needSleep() {
                            needSleep = true;
                        }
                    });
                    break;
            }
            lastTime = System.currentTimeMillis();
            // wait for the update to finish, giving up after one hour
            while (needSleep) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    long l = System.currentTimeMillis() - lastTime;
                    if(l>60 * 60 * 1000){
                        return;
                    }
                }
            }
            stopSelf();
            // Kills the whole app process, not just this service.
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TBS.Page.create(getClass().getSimpleName());
        TBS.Page.enter(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TBS.Page.destroy(getClass().getSimpleName());
        // Detaches the completion receiver that UpdateIdleFish registered.
        if(updateIdleFish!=null){
            updateIdleFish.unRegisterReceiver();
        }
    }

    /**
     * needSleep asks the worker to keep waiting; onComplete lets it finish.
     */
    public interface UpdateListener {
        void onComplete();

        void needSleep();
    }
}
