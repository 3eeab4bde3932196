package android.taobao.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.net.chunked.ChunkedState;
import android.taobao.agoo.net.chunked.IChunkedHandler;
import android.taobao.agoo.net.mtop.MtopResponseHelper;
import android.taobao.agoo.net.mtop.Result;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PhoneInfo;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.TBS;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Request;

public class PersistentControl {
	private static final String TAG = "Push_PersistentControl";
	private static final int HEART_INTERVAL = 10 * 1000;
	private static final int MAX_RETRY_COUNT = 4;

	private static final long CHECK_HEART_INTERVAL = 9L * HEART_INTERVAL;
	private static final long CHECK_HEART_DEL_LVS_INTERVAL = 10 * 60 * 1000L;

	private volatile long lastHeartTime = -1L;
	private volatile Heart heart;
	private volatile Reconnect reconnect;
	
	private MsgCenter mMsgCenter;
	private IDeviceIDManager mDeviceIDManager;
	private String mAppKey;
	private Context mContext;
	
	private AtomicBoolean isStarted = new AtomicBoolean(false);
	private IMtopHttpChunked httpChunked = null;

	private AtomicInteger connectCounter = new AtomicInteger(0);
	
	private static final long MAX_HEART_INTERVAL = 15 * 60 * 1000L;
	private static final int RANDOM_TIME = 5 * 60 * 1000;
	
	private static final int INIT_CONNECT_INTERVAL = 5 * 1000;
	private static final int ERROR_CONNECT_INTERVAL = 10 * 1000;
	
	private static final int INIT_CONNECT = 1;
	private static final int ERROR_CONNECT = 2;
	private static final int HEART_CONNECT = 3;
	
	PersistentControl(MsgCenter mMsgCenter) {
		this.mMsgCenter = mMsgCenter;
		this.mDeviceIDManager = AgooFactory.getDeviceIDManagerImp(mMsgCenter.mContext);
		this.mAppKey = mMsgCenter.mAppKey;
		this.mContext = mMsgCenter.mContext;
		this.httpChunked = AgooFactory.getMtopHttpChunkedImp(mMsgCenter.mContext);
		
		//设置基本的Url
		this.httpChunked.setBaseUrl(PushUtils.getPushUrl(this.mContext));
		
		//设置初始标志
		this.isStarted.set(false);
	}
	//处理网络异常
	private void handleNetworkError(){
		mMsgCenter.onMessages("ERROR_NETWORK", null);
	}

	public synchronized void start() {
		if (this.isStarted.get()) {// 已经启动
			AgooLog.Logd(TAG,"current thread name [" + Thread.currentThread().getName() + "] started......");
			return;
		}
		
		// 检测网络
		if (!checkNetwork()) {
			return;
		}
		
		this.isStarted.set(true);
		// 开始连接
		AgooLog.Logd(TAG,"current thread name [" + Thread.currentThread().getName() + "] start......");
		// 初始化心跳检测
		initHeart();
		//初始化心跳
		heart = new Heart();
		//初始化重联
		reconnect = new Reconnect();
		//开始连接
		reconnect.start(INIT_CONNECT_INTERVAL,INIT_CONNECT);
	}

	/**
	 * 初始化心跳检测
	 */
	private void initHeart() {
		this.lastHeartTime = -1L;
	}

	/**
	 * 获取设备ID
	 * @return
	 */
	private String getDeviceId() {
		Future<String> future = this.mDeviceIDManager.getDeviceID(mContext,mAppKey);
		String deviceId = null;
		try {
			deviceId = future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			AgooLog.Loge(TAG, "getDeviceId interrupted");
		} catch (ExecutionException e) {
			AgooLog.Loge(TAG, "getDeviceId failed:" + e.getMessage());
		}
		return deviceId;
	}

	/**
	 * 检测网络状况
	 * @return 如果网络正常 返回 true 否则 返回 false
	 */
	private boolean checkNetwork() {
		boolean result = false;
		
		boolean isNetwork = PhoneInfo.checkNetWork(mContext);
		if(!isNetwork){
			AgooLog.Logd(TAG,"current network is failed");
			handleNetworkError();

			this.stop();
		}else{
			// WAP 网络下不连接
			boolean isWap = PhoneInfo.hasWap(this.mContext);
			if(isWap) {
				AgooLog.Logd(TAG,"start network is *wap");
				handleNetworkError();
				this.stop();
			}else{
				result =true;
			}
		}
		return result;
	}

	/**
	 * 连接服务器
	 * @param isRefreshHost 是否重新发现服务器，true 发现 false，不发现
	 */
	private synchronized void connect(final boolean isRefreshHost) {
		if (!checkNetwork()) return;//检测网络
		// 连接逻辑
		if(this.httpChunked!=null){
			// 当前连接状态
			ChunkedState readyState = this.httpChunked.readyState();
			
			if(readyState == ChunkedState.OPEN){//开启状态
				AgooLog.Logd(TAG,"[OPEN.....]");
				this.httpChunked.disconnect();
				return;
			}else if(readyState==ChunkedState.CONNECTING){//连接状态
				AgooLog.Logd(TAG,"[connecting.....]");
				return;
			}
		}
		final String deviceId = getDeviceId();
		if(TextUtils.isEmpty(deviceId)){
			mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
			AgooLog.Logd(TAG,"deviceId is null");
			return;
		}
		
		AgooLog.Logd(TAG,"mMsgCenter isDelLVS :[" + mMsgCenter.isDelLVS() + "]" + "---> isRefreshHost:[" + isRefreshHost + "]");

		if (mMsgCenter.isDelLVS() && isRefreshHost) {
			HostHelper.nextHost(this.mContext, deviceId, new HostHelper.IHostHandler() {
				
				@Override
				public void onHost(String host) {
					if(!TextUtils.isEmpty(host)){
						String url = String.format("http://%s/rest/api3.do", new Object[]{host});
						AgooLog.Logd(TAG, "http chunked baseUrl: [" + url + "]");
						httpChunked.setBaseUrl(url);
						
						connect();
					}
				}
				@Override
				public void onFailure(String error) {
					AgooLog.Loge(TAG,error);
					//如果连接失败就连接到默认
					httpChunked.setBaseUrl(PushUtils.getPushUrl(mContext));
					connect();
				}
			});
		} else {
			this.httpChunked.setBaseUrl(PushUtils.getPushUrl(this.mContext));// 设置默认链接
			this.connect();
		}
	}

	/**
	 * 连接服务
	 */
	private void connect() {
		String pushKey = PushUtils.getPushKey(mContext);
		String pushToken = PushUtils.getPushToken(mAppKey,getDeviceId(),pushKey);
		if(TextUtils.isEmpty(pushToken)){
			AgooLog.Loge(TAG,"pushToken is null");
			mMsgCenter.onMessages("ER_PUSHKEY_INVALID", null);
		}else{
			Request requestData = new Request();
			requestData.setNum(10);//每次下载数量
			requestData.setPolling_mode("long");//长连接
			requestData.setRunning_mode("foreground");//前台
			requestData.setPush_token(pushToken);
			
			if(!TextUtils.isEmpty(mMsgCenter.mMessageTypes)){
				requestData.setType(mMsgCenter.mMessageTypes);
			}

			this.httpChunked.connect(this.mContext, requestData, new IChunkedHandler() {

				private long connectTime = -1;

				@Override
				public void onOpen() {
					AgooLog.Logd(TAG, "persistent connect [onOpen()]");
					if (mMsgCenter.isDelLVS()) {
						heart.start(CHECK_HEART_DEL_LVS_INTERVAL);
					} else {
						heart.start(CHECK_HEART_INTERVAL);
					}
					connectCounter.set(0);
					connectTime = System.currentTimeMillis();
				}

				@Override
				public void onMessage(String content) {
					if(isStarted.get()){
						AgooLog.Logd(TAG,"onMessage():["+ content+ "]");
						handlerMessage(content);
					}
				}

				@Override
				public void onError(int httpStatusCode, Throwable error) {
					
					if(isStarted.get()){
						LogHelper.log(mContext, "onError", "httpStatusCode[" + httpStatusCode + "]", connectTime);
						
						AgooLog.Loge(TAG,"httpStatusCode[" + httpStatusCode + "]:Throwable[" + error.getMessage() + "]");
						heart.stop();
						handlerError(httpStatusCode);
					}
				}

				@Override
				public void onSysData(char[] elements) {
					if(isStarted.get()){
						handlerSys(elements,connectTime);
					}
				}

				@Override
				public void onClose() {
					AgooLog.Logd(TAG, "persistent connect [onClose()]");
					 handleNetworkError();
					
					LogHelper.log(mContext, "onClose", connectTime);
					heart.stop();
				}

			});
		}
	}

	/**
	 * 连接心跳
	 * @param elements
	 * @param connectTime 连接开始时间
	 */
	private void handlerSys(char[] elements,long connectTime) {
		//长度为1: 心跳; 长度为6: 第二位为类型, 后四位为延时秒数
		//'lease timeout'  [0x01]
		//'nginx 配置更新' [0x03]
		//'连接 mtop 失败' [0x02]
		
		switch (elements.length) {
		case 1://心跳
			AgooLog.Logd(TAG,"[heart()]");
			lastHeartTime = System.currentTimeMillis();
			break;
		case 6://Nginx 调用出错
			String msg =new String(elements);
			//延时
			int timer = (elements[2]*1000+elements[3]*100+elements[4]*10+elements[5])*1000;
			switch (elements[1]){
			case '\u0001':
				AgooLog.Logd(TAG,"[nginx_lease_timeout][" + msg + "][random time conntect]" 
				+"[httpchunked connect time:"+(System.currentTimeMillis()-connectTime)+"ms]");
				LogHelper.log(mContext, "onNginxError", ("[nginx_lease_timeout][" + msg + "]"), connectTime);
				reconnect.start(this.getReconnectTime(),ERROR_CONNECT);//Nginx lease timeout 后连接
				break;
			case '\u0002':
				AgooLog.Logd(TAG,"[nginx_connect_mtop_error][" + msg + "][delay time: "+timer+" ms connect]" +
						"--httpchunked connect time:"+(System.currentTimeMillis()-connectTime)+"ms]");
				LogHelper.log(mContext, "onNginxError", ("[nginx_connect_mtop_error][" + msg + "]"), connectTime);
				reconnect.start(this.getReconnectTime(timer),ERROR_CONNECT);//nginx_connect_mtop_error_delay_time 重新连接
				break;
			case '\u0003':
				AgooLog.Logd(TAG,"[nginx_connect_mtop_error][" + msg + "][delay time: "+timer+" ms connect]" 
				+"[httpchunked connect time:"+(System.currentTimeMillis()-connectTime)+"ms]");
				LogHelper.log(mContext, "onNginxError", ("[nginx_config_update][" + msg + "]"), connectTime);
				reconnect.start(this.getReconnectTime(timer),ERROR_CONNECT);//nginx_config_update_delay_time 重新连接
				break;
				
			case 0x82:
				AgooLog.Logd(TAG,"[nginx_connect_mtop_error][" + msg + "] [random time conntect]" + "[httpchunked connect time:"+(System.currentTimeMillis()-connectTime)+"ms]");
				LogHelper.log(mContext, "onNginxError", ("[nginx_connect_mtop_error][" + msg + "]"), connectTime);
				reconnect.start(this.getReconnectTime()+timer,ERROR_CONNECT);//nginx 'mtop 连接失败' 随机时间 重新连接
				break;
			case 0x83:
				AgooLog.Logd(TAG,"[nginx_config_update][" + msg + "]" + "[random time conntect connect]"+"[httpchunked connect time=="
						+(System.currentTimeMillis()-connectTime)+"ms]");
				LogHelper.log(mContext, "onNginxError", ("[nginx_config_update][" + msg + "]"), connectTime);
				reconnect.start(this.getReconnectTime()+timer,ERROR_CONNECT);//nginx '配置更新' 随机时间 重新连接
				break;
			default:break;
			}
			break;
		default:break;
		}
	}

	/**
	 * 处理异常
	 * @param httpStatusCode
	 */
	private final void handlerError(int httpStatusCode){
		
		int count = connectCounter.incrementAndGet();
		
		if(count>=MAX_RETRY_COUNT||httpStatusCode==404){//连接4次 或 404,停止连接
			AgooLog.Logd(TAG,"onError() reconnect > = 3 or [http statusCode==404]");
			handleNetworkError();
			stop();
		}else{
			AgooLog.Logd(TAG,"onError() reconnect ["+count+"]");
			reconnect.start(this.getReconnectTime(),ERROR_CONNECT);
		}

	}
	/**
	 * 关闭连接
	 */
	public synchronized void stop() {
		if (this.isStarted.get()) {
			AgooLog.Logd(TAG,"[stopping]");
			this.isStarted.set(false);
			connectCounter.set(0);
			if (this.httpChunked != null) {
				ChunkedState readyState = this.httpChunked.readyState();
				if ((readyState == ChunkedState.OPEN)|| (readyState == ChunkedState.CONNECTING)) {
					AgooLog.Logd(TAG,"[stop]:[close http chunked]");
					this.httpChunked.disconnect();
				}
			}
			this.lastHeartTime = -1;

			if (reconnect != null) {
				reconnect.stop();
				reconnect = null;
			}
			if (heart != null) {
				heart.stop();
				mContext.unregisterReceiver(heart);
				heart = null;
			}
			AgooLog.Logd(TAG,"[stoped]");
		}
	}

	/**
	 * 销毁连接
	 */
	public synchronized void detroy() {
		if (this.isStarted.get()) {
			AgooLog.Logd(TAG,"[destroying]");
			this.stop();
			this.lastHeartTime = -1L;
			AgooLog.Logd(TAG,"[destroyed]");
		}
		this.httpChunked.close();
	}

	/**
	 * 获取重新连接时间
	 * @return 重新连接时间
	 */
	private long getReconnectTime() {
		return this.getReconnectTime(RANDOM_TIME);
	}
	/**
	 * 获取重新连接时间
	 * @param maxTime 根据deviceId 随机最大时间
	 * @return 重新连接时间
	 */
	private long getReconnectTime(final int maxTime) {
		String deviceId = getDeviceId();
		long reconnectTime = PushUtils.getRandom(maxTime,deviceId);
		if(reconnectTime<=ERROR_CONNECT_INTERVAL){
			reconnectTime = reconnectTime+ERROR_CONNECT_INTERVAL;
		}
		return reconnectTime;
	}
	
	/**
	 * 处理数据
	 * @param msg
	 */
	private void handlerMessage(final String msg) {
		try {
			Result result = MtopResponseHelper.parse(msg);
			if (result.isSuccess()) {
				sendMessages(result.getData());
			} else {
				AgooLog.Logd(TAG,"persistent  fail:"+result.toString());
				// 清空Pushinfo 存储
				if (PushUtils.isInternalError(result.getRetCode())) {
					PushUtils.clearPushInfo(mContext);
				}
				
				mMsgCenter.onMessages(result.getRetCode(), null);
			}
		} catch (Exception e) {
			AgooLog.Loge(TAG,e.getMessage());
		}
	}

	/**
	 * 发送数据
	 * @param data
	 */
	private void sendMessages(String data) {
		Data r = JSON.parseObject(data, Data.class);
		List<android.taobao.agoo.client.DO.Message> messages = r.getMessage_list();
		if (messages != null && messages.size() > 0) {
			for(android.taobao.agoo.client.DO.Message m:messages){
				TBS.Ext.commitEvent("agoo", MsgCenter.PUSH_EVENT_ID,getDeviceId(),MsgCenter.PUSH_EVENT_TYPE_NEW,m.getMessage_id());
				TBS.Adv.forceUpload();//tbs监控
			}

			if (this.mMsgCenter.mMsgHeadOnly) {
				android.taobao.agoo.client.DO.Message[] array = new android.taobao.agoo.client.DO.Message[messages.size()];
				messages.toArray(array);
				mMsgCenter.onMessages("SUCCESS", array);
			} else {
				mMsgCenter.mPushBusiness.getMessageContent(messages);
			}
		}
	}
	
	/**
	 * 重新连接
	 *
	 */
	private class Reconnect extends BroadcastReceiver{

		private static final String ACTION_RECONNECT = "action_re_connect";// 重新连接通知
		
		private IntentFilter filter = null;// 广播注册
		private AlarmManager alarmManager = null;// 通知管理类
		
		private PendingIntent pendingIntent = null;// 通知意图
		private Intent intent = null;
		/**
		 * 使用以下方法启动Reconnect
		 * this.reconnect = new Reconnect();
		 */
		public Reconnect(){
			this.filter = new IntentFilter();
			this.filter.addAction(ACTION_RECONNECT);
			//通知管理
			this.alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			//注册广播
			mContext.registerReceiver(this, this.filter);	
		}

		/**
		 * 开始重新连接
		 * @param time 重新连接时间
		 * @param event 事件
		 */
		public synchronized void start(final long time,int event){
			
			intent = new Intent(ACTION_RECONNECT);
			
			switch (event) {
			case INIT_CONNECT:
				AgooLog.Logd(TAG,"current thread name [" + Thread.currentThread().getName() + "] reconnect [init_connect:"+time+" ms]");
				intent.putExtra("isRefreshHost", true);
				break;
			case ERROR_CONNECT:
				AgooLog.Logd(TAG,"current thread name [" + Thread.currentThread().getName() + "] reconnect [error_connect:"+time+" ms]");
				intent.putExtra("isRefreshHost", true);
				break;
			case HEART_CONNECT:
				AgooLog.Logd(TAG,"current thread name [" + Thread.currentThread().getName() + "] reconnect [heart_connect:"+time+" ms]");
				intent.putExtra("isRefreshHost", false);
				break;
			default:
				break;
			}

			//定时器
			pendingIntent = PendingIntent.getBroadcast(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.alarmManager.cancel(pendingIntent);
			this.alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + time, pendingIntent);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if (TextUtils.equals(ACTION_RECONNECT, action)) {
				boolean isRefreshHost = intent.getBooleanExtra("isRefreshHost", false);
				PersistentControl.this.connect(isRefreshHost);
			}
		}
		/**
		 *取消重新连接，释放资源
		 */
		public void stop(){
			if(pendingIntent!=null){
				this.alarmManager.cancel(pendingIntent);
			}
			if (mContext!=null&&this!=null) {
				mContext.unregisterReceiver(this);
			}			
		}

	}
	
	/**
	 * 心跳类
	 *
	 */
	private class Heart extends  BroadcastReceiver{
		private static final String ACTION_HEART = "action_heart";// 心跳通知

		private static final int INIT_TIME = 5 * 1000;// 初始心跳时间
		
		private IntentFilter filter = null;// 广播注册
		private AlarmManager alarmManager = null;// 通知管理类
		
		private PendingIntent pendingIntent = null;// 通知意图
		private Intent intent = null;
		
		public Heart(){
			this.filter= new IntentFilter();
			this.filter.addAction(ACTION_HEART);
			mContext.registerReceiver(this, this.filter);	
			// 通知管理
			this.alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			long currentTime = System.currentTimeMillis();
			
			if(TextUtils.equals(ACTION_HEART, action)){
				if(PersistentControl.this.lastHeartTime != -1&&(currentTime-PersistentControl.this.lastHeartTime)>MAX_HEART_INTERVAL){
					AgooLog.Logd(TAG,"reconnect [heart_timeout]");
					reconnect.start(10 * 1000L,HEART_CONNECT);//心跳连接
				}		
			}
		}

		/**
		 * 开始心跳
		 */
		public void start(long checkTime){
			
			AgooLog.Logd(TAG,"current thread name [" + Thread.currentThread().getName() + "]"
					+ "handleHeartTimeoutConnect()=====>time [" + checkTime + "] ms");
			intent = new Intent(ACTION_HEART);
			pendingIntent = PendingIntent.getBroadcast(mContext, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.alarmManager.cancel(pendingIntent);
			this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + INIT_TIME,
					checkTime, pendingIntent);
		}
		
		/**
		 * 停止心跳
		 */
		public void stop(){
			if (this.pendingIntent != null) {
				this.alarmManager.cancel(pendingIntent);
			}
		}
	}
}
