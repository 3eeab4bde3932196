/*
 * Chooses, on each call, which implementation of the logging, device-id, Mtop request and
 * chunked-HTTP interfaces the rest of the code receives: the one in the taosdk.imp package or the
 * one in android.taobao.agoo.imp. The choice rests on one static flag that starts true. Each
 * getter reads the flag at call time, so setUsedTaoSDK only affects instances fetched afterwards,
 * and objects already handed out stay as they were.
 */
package android.taobao.agoo.factory;

import android.content.Context;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.i.ILog;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.i.IMtopRequest;

public class AgooFactory {
	static boolean sUsedTaoSDK = true;//默认isv版本使用taoSdk实现
	/**
	 * 获取LogImp实现
	 * @return
	 */
	public static ILog getLogImp(){
		return sUsedTaoSDK?android.taobao.agoo.taosdk.imp.LogImp.getInstance():android.taobao.agoo.imp.LogImp.getInstance();
	}
	/**
	 * 获取DeviceIDManagerImp
	 * @param context
	 * @return
	 */
	public static IDeviceIDManager getDeviceIDManagerImp(Context context){
		return sUsedTaoSDK?android.taobao.agoo.taosdk.imp.DeviceIDManageImp.getInstance():android.taobao.agoo.imp.DeviceIDManageImp.getInstance();
	}
	/**
	 * 获取MtopRequestImp
	 * @param context
	 * @return
	 */
	public static IMtopRequest getMtopRequestImp(Context context){
		// Only the non-taosdk branch here receives the context; the other getters never pass their
		// context argument on.
		return sUsedTaoSDK?android.taobao.agoo.taosdk.imp.MtopRequestImp.getInstance():android.taobao.agoo.imp.MtopRequestImp.getInstance(context);
	}
	/**
	 * 获取MtopHttpChunkedImp
	 * @param context
	 * @return
	 */
	public static IMtopHttpChunked getMtopHttpChunkedImp(Context context){
		return sUsedTaoSDK?android.taobao.agoo.taosdk.imp.MtopHttpChunkedImp.getInstance():android.taobao.agoo.imp.MtopHttpChunkedImp.getInstance();
	}
	/**
	 * 设置isv agoo版本后，是否需要使用taoSdk的实现(默认为使用taoSdk的实现)
	 * @param usedTaoSDK
	 */
	public static void setUsedTaoSDK(boolean usedTaoSDK){
		sUsedTaoSDK = usedTaoSDK;
	}
	
	/**
	 * isv agoo版本，是否需要使用taoSdk的实现
	 * @return
	 */
	public static boolean getUsedTaoSDK(){
		return sUsedTaoSDK;
	}
}
