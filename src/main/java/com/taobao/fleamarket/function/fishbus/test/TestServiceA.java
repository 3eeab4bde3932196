/*
 * Android service that tests the fish bus from its own process. On creation it logs its process
 * identity and registers three subscribers under numeric keys, one of them sticky. It then starts
 * a thread that keeps sending and posting TestMsg3 until the service is destroyed. Each subscriber
 * only logs the thread id and the message, so the log shows which thread delivers each message. A
 * start intent with the action fishbus_test_crash makes onStartCommand throw.
 */
package com.taobao.fleamarket.function.fishbus.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;

import com.taobao.fleamarket.function.fishbus.FishBus;
import com.taobao.fleamarket.function.fishbus.ProcessUtil;
import com.taobao.fleamarket.function.fishbus.Subscriber;
import com.taobao.fleamarket.util.LogUtil;

public class TestServiceA extends Service {

    private Subscriber<TestMsg2> mSubs_Msg2_133 = new Subscriber<TestMsg2>() {
        @Override
        public boolean handle(TestMsg2 thing) {
            LogUtil.debug(TestConstants.TAG,"mSubs_Msg2_133:tid="+ Thread.currentThread().getId()+" thing="+thing);
            return false;
        }
    };

    private Subscriber<TestMsg1> mSubs_Msg2_327 = new Subscriber<TestMsg1>() {
        @Override
        public boolean handle(TestMsg1 thing) {
            LogUtil.debug(TestConstants.TAG,"mSubs_Msg2_327:tid="+ Thread.currentThread().getId()+" thing="+thing);
            return false;
        }
    };

    private Subscriber<TestMsg3> mSubs_Msg3_219 = new Subscriber<TestMsg3>() {
        @Override
        public boolean handle(TestMsg3 thing) {
            LogUtil.debug(TestConstants.TAG,"mSubs_Msg3_219:tid="+ Thread.currentThread().getId()+" thing="+thing);
            return false;
        }
    };

    /**
     * Volatile so that the sender thread sees the false that onDestroy writes on the main thread,
     * which ends its loop.
     */
    volatile boolean isRunning = true;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TestConstants.TAG,"TestServiceA register pid=" + Process.myPid() + " name=" + ProcessUtil.getProcessName(this) + " isMainProcess=" + ProcessUtil.isMainProcess(this));
        FishBus.getInstance().register(133, mSubs_Msg2_133);
        FishBus.getInstance().register(327, mSubs_Msg2_327);

        FishBus.getInstance().registerSticky(219, mSubs_Msg3_219);
        
        // The loop has no pause, so it sends two TestMsg3 per pass as fast as the bus takes them,
        // one through send and one through post.
        new Thread(){
            @Override
            public void run() {
                while (isRunning){
                    FishBus.getInstance().send(new TestMsg3(),false);
                    FishBus.getInstance().post(new TestMsg3());
                }
            }
        }.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && "fishbus_test_crash".equals(intent.getAction())) {
            String str = null;
            str.trim();//故意触发崩溃
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
