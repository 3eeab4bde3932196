/*
 * Static entry point that forwards start, stop, configuration, speed queries and listener calls to
 * the single MonitorDelegate. init must run first: until it has set delegate, the other methods
 * skip the delegate, and getNetworkSpeed answers Fast. start, stop, setMonitorConfig and
 * getNetworkSpeed catch any Throwable from the delegate and print it instead of passing it to the
 * caller. init is synchronized and does its work only while delegate is still null.
 */
package anetwork.channel.monitor;

import android.content.Context;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.speed.NetworkSpeed;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

/**
 * Mtop 监管系统主入口
 *
 */
public class Monitor {

    /***监管系统开始时间*/
    private static long mMonitorStartTime;

    /***监管系统结束时间*/
    private static long mMonitorEndTime;

    private static final String TAG = "ANet.Monitor";

    static MonitorDelegate delegate;

    /**
     * 初始化, 自动监听网络变化
     */
    public static synchronized void init(Context context){
        if (delegate == null){
            // delegate is assigned before attach runs because attach creates the SpeedMeter, whose
            // constructor calls Monitor.addListener; that call would be skipped while delegate is
            // still null.
            delegate = MonitorDelegate.getInstance();
            delegate.attach(context);
            NetworkStatusHelper.init(context);
        }
    }

    /**
     * 启动监管系统
     */
    public static void start() {
        if (delegate != null){
            try{
                delegate.startMeter();
            }catch (Throwable e){
	            e.printStackTrace();
            }
        }else {
	        TBSdkLog.w(TAG, "[start]Please call Monitor.init(context) frist");
        }
        // The start time is recorded even when the delegate is missing, unlike the end time in
        // stop.
        mMonitorStartTime = System.currentTimeMillis();
    }

    /**
     * 停止监管系统
     */
    public static void stop(){
        if (delegate != null){
            try{
                delegate.stopMeter();
            }catch (Throwable e){
	            e.printStackTrace();
            }
            mMonitorEndTime = System.currentTimeMillis();
        }else {
	        TBSdkLog.i(TAG, "[stop]Please call Monitor.init(context) frist");
        }
    }

    /**
     * 设置监管配置
     */
    public static void setMonitorConfig(Map<String,String> config){
        if (delegate != null){
            try{
                delegate.setConfig(config);
            }catch (Throwable e){
	            e.printStackTrace();
            }
        }else {
	        TBSdkLog.i(TAG, "[setMonitorConfig]Please call Monitor.init(context) frist");
        }
    }

    /**
     * 获取网络速度
     */
    public static NetworkSpeed getNetworkSpeed(){
        // Fast is the answer whenever the delegate is absent or reading the speed throws.
        NetworkSpeed res = NetworkSpeed.Fast;
        if (delegate != null){
            try{
                int speedCode = delegate.getSpeedCode();
	            res = NetworkSpeed.valueOfCode(speedCode);
            }catch (Throwable e){
	            e.printStackTrace();
            }
        }else {
	        TBSdkLog.i(TAG, "[getNetworkSpeed]Please call Monitor.init(context) frist");
        }
        return res;
    }

    public static void addListener(INetworkStatusListener listener) {
        if (delegate != null){
            delegate.addListener(listener);
        }
    }

    public static void removeListener(INetworkStatusListener listener) {
        if (delegate != null){
            delegate.removeListener(listener);
        }
    }

    /**
     * Fans a status change out to every listener held by the delegate, SpeedMeter's own listener
     * included.
     */
    public static void NotifyNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
        if (delegate != null){
            delegate.notifyNetworkStatusChanged(networkStatus);
        }
    }

    public static void NotifyNetworkQualityChanged(NetworkSpeed networkQef) {
        if (delegate != null){
            delegate.notifyNetworkQualityChanged(networkQef);
        }
    }
}
