/*
 * Singleton that relays the recorder's local broadcasts to one listener. registerBoradcastReceiver
 * subscribes the shared receiver to the success and error actions through LocalBroadcastManager.
 * Each matching intent becomes one OnRecorderFinish call carrying either the video and cover paths
 * or the error code. onReceive calls the listener without a null check, so
 * setVideoRecorderEventListener must run before a broadcast arrives. unRegisterBoradcastReceiver
 * detaches that same receiver instance.
 */
package com.taobao.fleamarket.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class TaoRecorder {

    /**
     * Created eagerly, so every caller shares one receiver and one listener slot.
     */
    private final static TaoRecorder mTaoRecorder = new TaoRecorder();

    public static TaoRecorder getInstance() {
        return mTaoRecorder;
    }


    /**
     * The paths live in fields of this receiver and are overwritten by each success broadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        String videoPath;
        String coverPath;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.taobao.taorecorder.action.success_action")){
                 videoPath = intent.getStringExtra("videoPath");
                 coverPath = intent.getStringExtra("coverPath");
                Log.d("video","videoPath:"+videoPath+"coverPath:"+coverPath);

                // On success the fourth argument is the constant text "errorCode"; only the error
                // branch passes null paths.
                videoRecorderEventListener.OnRecorderFinish(context, videoPath, coverPath, "errorCode");

            }else if(action.equals("com.taobao.taorecorder.action.error_action")){
                String errorcode = intent.getStringExtra("errorCode");
                Log.d("video","errorcode:"+errorcode);
                videoRecorderEventListener.OnRecorderFinish(context, null, null, errorcode);
            }
        }
    };

    public void registerBoradcastReceiver(Context ctx){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.taobao.taorecorder.action.success_action");
        myIntentFilter.addAction("com.taobao.taorecorder.action.error_action");
        //注册广播
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    public void unRegisterBoradcastReceiver(Context ctx){
        //注销广播
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Holds a single listener; a later set replaces the earlier one.
     */
    private VideoRecorderEventListener videoRecorderEventListener;
    public void setVideoRecorderEventListener(VideoRecorderEventListener listener){
        videoRecorderEventListener = listener;
    }
    public interface VideoRecorderEventListener{
        void OnRecorderFinish(Context context, String videoPath, String coverPath, String errorcode);
    }
}
